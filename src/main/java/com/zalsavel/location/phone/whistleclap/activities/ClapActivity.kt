/*
 * Activity that, once the base onCreate has run, fills its window with the composable lambda-2 of
 * ComposableSingletons$ClapActivityKt.
 */
package com.zalsavel.location.phone.whistleclap.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class ClapActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = `ComposableSingletons$ClapActivityKt`.`lambda-2`)
    }
}
