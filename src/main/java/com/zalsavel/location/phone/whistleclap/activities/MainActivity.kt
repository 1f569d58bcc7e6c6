/*
 * Activity that, once the base onCreate has run, fills its window with the composable lambda-2 of
 * ComposableSingletons$MainActivityKt.
 */
package com.zalsavel.location.phone.whistleclap.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = `ComposableSingletons$MainActivityKt`.`lambda-2`)
    }
}
