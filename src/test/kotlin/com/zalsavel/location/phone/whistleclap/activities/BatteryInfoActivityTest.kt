/*
 * Robolectric tests of the battery screen, fed by sticky ACTION_BATTERY_CHANGED broadcasts that
 * battery() builds. One test opens the screen from the home card and checks that an open screen
 * follows a later broadcast. The other checks the names of the remaining power sources, statuses
 * and healths. The expected texts show how raw extras are rendered: level as a percent, millivolts
 * as given, tenths of a degree with one decimal (315 as 31.5 °C), and fast charging as Yes or No.
 */
package com.zalsavel.location.phone.whistleclap.activities

import android.app.Application
import android.content.Intent
import android.os.BatteryManager.*
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class BatteryInfoActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The scale is fixed at 100, so the level is the percent shown; temperature is in tenths of a
     * degree Celsius, and the two charging maxima are in micro units under their raw extra names.
     */
    private fun battery(level: Int, plugged: Int, status: Int, health: Int, mV: Int, tenthsC: Int, tech: String,
                        maxMicroAmps: Int, maxMicroVolts: Int) =
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_PLUGGED, plugged)
            .putExtra(EXTRA_STATUS, status).putExtra(EXTRA_HEALTH, health).putExtra(EXTRA_VOLTAGE, mV)
            .putExtra(EXTRA_TEMPERATURE, tenthsC).putExtra(EXTRA_TECHNOLOGY, tech)
            .putExtra("max_charging_current", maxMicroAmps).putExtra("max_charging_voltage", maxMicroVolts))

    /**
     * Each text only has to exist somewhere on screen; order and position are not checked.
     */
    private fun shows(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertExists() }

    @Test
    fun batteryCardOpensScreenShowingTheSystemBatteryState() {
        // 3 A at 5 V = 15 W from AC: fast charging.
        battery(57, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, BATTERY_HEALTH_GOOD, 4100, 315, "Li-ion", 3_000_000, 5_000_000)
        // The home screen is closed by use once the started intent is taken; the 10 s of looper
        // time lets queued and delayed work run before the start is read.
        val opened = ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Battery").performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            shadowOf(app).nextStartedActivity
        }
        assertEquals(BatteryInfoActivity::class.java.name, opened.component?.className)
        // The intent the home card started is relaunched on its own, with the sticky broadcast
        // already in place.
        ActivityScenario.launch<BatteryInfoActivity>(opened).use {
            shows("57%", "Li-ion", "AC", "4100 mV", "Charging", "Good", "Yes", "31.5 °C")
            // The open screen follows the next change: unplugged, discharging, overheating.
            battery(21, 0, BATTERY_STATUS_DISCHARGING, BATTERY_HEALTH_OVERHEAT, 3650, 468, "Li-poly", 0, 0)
            // With both maxima at 0, fast charging reads No, and 468 tenths render as 46.8 °C.
            shows("21%", "Li-poly", "3650 mV", "Discharging", "Overheat", "No", "46.8 °C")
            compose.onAllNodesWithText("Battery").assertCountEquals(2) // the title and the power source
        }
    }

    @Test
    fun otherSourcesStatesAndHealthsAreNamed() {
        // A 5 V / 1 A USB port gives 5 W: not fast. Wireless, full, cold, then not charging, dead.
        battery(100, BATTERY_PLUGGED_USB, BATTERY_STATUS_FULL, BATTERY_HEALTH_COLD, 4350, -52, "Li-ion", 1_000_000, 5_000_000)
        // Launched directly, so the sticky broadcast is read as soon as the screen registers for
        // it.
        ActivityScenario.launch(BatteryInfoActivity::class.java).use {
            // -52 tenths renders as -5.2 °C, the sign kept.
            shows("100%", "USB", "Full", "Cold", "No", "-5.2 °C")
            battery(80, BATTERY_PLUGGED_WIRELESS, BATTERY_STATUS_NOT_CHARGING, BATTERY_HEALTH_DEAD, 4000, 250, "Li-ion", 0, 0)
            // After this change only the named fields are checked, not the level or voltage.
            shows("Wireless", "Not charging", "Dead")
        }
    }
}
