package com.zalsavel.location.phone.whistleclap.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class VibrateActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole Compose content is the themed lambda-2; this activity keeps no state.
        setContent(content = `ComposableSingletons$VibrateActivityKt`.`lambda-2`)
    }
}
