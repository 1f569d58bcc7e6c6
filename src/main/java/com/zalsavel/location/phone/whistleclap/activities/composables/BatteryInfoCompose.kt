/*
 * Builds the battery screen in Jetpack Compose, with BatteryContent as the entry point stacking a
 * shared top bar, a native ad and the BatteryInfo card in one column. BatteryInfo turns each
 * BatteryData field into text and passes it with a label to TitleWithValue, which draws one
 * label/value row. Data only flows downward through parameters, and nothing here keeps state apart
 * from each row's scroll state. The back gesture goes through an interstitial ad call before the
 * hosting activity is closed.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.black
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.primary
import com.zalsavel.location.phone.whistleclap.ads.showInterstitial
import com.zalsavel.location.phone.whistleclap.dataClass.BatteryData

@Composable
fun BatteryContent(batteryData: BatteryData) {
    val context = LocalContext.current
    // Both values come from the same LocalContext. The cast requires this composable to be hosted
    // by an Activity context, otherwise it throws ClassCastException during composition.
    val activity = LocalContext.current as Activity
    // While this is composed, it replaces the default back behaviour, so back no longer closes the
    // screen by itself. Finishing happens only in the lambda handed to showInterstitial, along
    // with an ad unit id read from string resources.
    BackHandler {
        showInterstitial(activity, context.getString(R.string.Intback1), true) {
            activity.finish()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBarCommon("Battery", true)
        // The ad sits between the top bar and the card, so the card begins below whatever height
        // the ad takes up.
        NativeAd(context.getString(R.string.Native))
        BatteryInfo(batteryData)
    }
}

@Composable
fun BatteryInfo(batteryData: BatteryData) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(10.dp),
        shape = RoundedCornerShape(5.dp),
        border = BorderStroke(1.dp, primary),
        elevation = 10.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 5.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_battery_2),
                contentDescription = null, modifier = Modifier.padding(5.dp)
            )
            // Each value is shown through toString() with no units or formatting added here, so
            // any unit text must already be part of the BatteryData value. Rows appear in this
            // fixed order, from level down to temperature.
            TitleWithValue(
                title = "Battery Level:",
                value = batteryData.batteryLevel.toString()
            )
            TitleWithValue(
                title = "Technology:",
                value = batteryData.batteryType.toString()
            )
            TitleWithValue(
                title = "Power Source:",
                value = batteryData.powerSource.toString()
            )
            TitleWithValue(
                title = "Battery Voltage:",
                value = batteryData.batteryVoltage.toString()
            )
            TitleWithValue(
                title = "Battery Status:",
                value = batteryData.batteryStatus.toString()
            )
            TitleWithValue(
                title = "Battery Health:",
                value = batteryData.batteryHealth.toString()
            )
            TitleWithValue(
                title = "Fast Charging:",
                value = batteryData.fastCharging.toString()
            )
            TitleWithValue(
                title = "Battery Temperature:",
                value = batteryData.batteryTemp.toString()
            )
        }
    }
}

@Composable
fun TitleWithValue(title: String, value: String) {
    // Each row remembers its own scroll state, so the rows scroll independently of each other.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .verticalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both texts use weight 1f and split the row evenly. In a 360dp-wide row each gets 180dp
        // and wraps inside it, with the title at 20sp and the value at 18sp.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 5.dp),
            color = black,
            fontSize = 20.sp,
            textAlign = TextAlign.Center
        )

        Text(
            text = value,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 5.dp),
            color = black,
            fontSize = 18.sp,
            textAlign = TextAlign.Center
        )
    }
}
