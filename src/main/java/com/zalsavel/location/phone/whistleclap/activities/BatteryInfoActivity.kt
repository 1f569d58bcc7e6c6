/*
 * Shows a live battery readout. A broadcast receiver turns each battery-changed intent into
 * display strings through batteryDataOf and stores the result in Compose state. BatteryContent
 * reads that state, so the screen redraws on every change. The receiver is registered in onCreate
 * and unregistered in onDestroy. Every field arrives as a preformatted string, and "Unknown"
 * stands for a missing or unrecognised extra.
 */
package com.zalsavel.location.phone.whistleclap.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.zalsavel.location.phone.whistleclap.activities.composables.BatteryContent
import com.zalsavel.location.phone.whistleclap.activities.composables.ui.theme.FindMyPhoneWithComposeTheme
import com.zalsavel.location.phone.whistleclap.dataClass.BatteryData

class BatteryInfoActivity : ComponentActivity() {

    /**
     * Compose state, so each assignment made from the receiver recomposes BatteryContent. It holds
     * the BatteryData() defaults until the first intent is parsed.
     */
    private var batteryData by mutableStateOf(BatteryData())

    // ACTION_BATTERY_CHANGED is sticky: registering hands back the current state at once, and the
    // receiver then follows every change while the screen is open.
    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            batteryData = batteryDataOf(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent returned here is parsed straight away, so the state is filled before
        // setContent runs. If the return is null, the defaults stay until onReceive delivers a
        // reading.
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.let { batteryData = batteryDataOf(it) }
        setContent {
            FindMyPhoneWithComposeTheme {
                BatteryContent(batteryData)
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(batteryReceiver)
        super.onDestroy()
    }
}

private fun batteryDataOf(intent: Intent): BatteryData {
    // -1 marks a missing level or scale, so the percentage falls back to "Unknown". Integer
    // division does the rounding: level 45 with scale 100 gives "45%", and level 3 with scale 4
    // gives 300 / 4 = "75%".
    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
    // 0 means not plugged in. It selects "Battery" as the power source and also forces
    // fastCharging to "No".
    val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
    // Fast charging, as the system's own charging-speed rule: plugged in, and the charger's
    // maximum power (the sticky intent's "max_charging_current" in µA times
    // "max_charging_voltage" in µV, both put there by the battery service) above 7.5 W.
    val maxMicroAmps = intent.getIntExtra("max_charging_current", 0).toLong()
    val maxMicroVolts = intent.getIntExtra("max_charging_voltage", 0).toLong()
    // Each factor is cut to mA and mV first, so the product is in µW. For example, 2,000,000 µA
    // and 5,000,000 µV give 2000 × 5000 = 10,000,000 µW, which is above 7,500,000, so the result
    // is "Yes". Missing extras default to 0, which always gives "No".
    val fast = plugged != 0 && (maxMicroAmps / 1000) * (maxMicroVolts / 1000) > 7_500_000L
    // Int.MIN_VALUE as the default separates a missing temperature from a real reading of zero or
    // below.
    val temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE)
    return BatteryData(
        batteryLevel = if (level >= 0 && scale > 0) "${level * 100 / scale}%" else "Unknown",
        batteryType = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) ?: "Unknown",
        powerSource = when (plugged) {
            BatteryManager.BATTERY_PLUGGED_AC -> "AC"
            BatteryManager.BATTERY_PLUGGED_USB -> "USB"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "Wireless"
            else -> "Battery"
        },
        batteryVoltage = "${intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)} mV",
        batteryStatus = when (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)) {
            // Any status outside these four, including the default 0 for a missing extra, shows
            // "Unknown".
            BatteryManager.BATTERY_STATUS_CHARGING -> "Charging"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "Discharging"
            BatteryManager.BATTERY_STATUS_FULL -> "Full"
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "Not charging"
            else -> "Unknown"
        },
        batteryHealth = when (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
            // Health codes not listed here, and a missing extra (0), fall through to "Unknown".
            BatteryManager.BATTERY_HEALTH_GOOD -> "Good"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "Overheat"
            BatteryManager.BATTERY_HEALTH_DEAD -> "Dead"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "Over voltage"
            BatteryManager.BATTERY_HEALTH_COLD -> "Cold"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "Failure"
            else -> "Unknown"
        },
        fastCharging = if (fast) "Yes" else "No",
        // The intent gives tenths of a degree Celsius: 315 -> "31.5 °C".
        batteryTemp = if (temp == Int.MIN_VALUE) "Unknown" else "%.1f °C".format(temp / 10f),
    )
}
