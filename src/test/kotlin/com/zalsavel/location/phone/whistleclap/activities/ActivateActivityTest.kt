/*
 * Robolectric tests of ActivateActivity's activate image. With the camera, microphone and
 * notification permissions granted, a tap runs the progress, stores Activated in DataStore and
 * starts MyService; a second tap stops the service and stores Deactivated. Without those
 * permissions, the tap asks for all three. The helper until drives Compose's clock by hand and
 * polls a condition between steps.
 */
package com.zalsavel.location.phone.whistleclap.activities

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalsavel.location.phone.whistleclap.dataStore.DataStore
import com.zalsavel.location.phone.whistleclap.services.MyService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivateActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The order matters: the permission test compares this array element by element with the
     * request.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)

    // The clickable images are the top bar's back image, then the activate image; the status shows beside it.
    private fun tapImage(status: String) {
        compose.onNodeWithText(status).assertExists()
        // Clickable nodes that declare no Role are taken, which leaves out buttons and other nodes
        // that declare one; index 1 is the second node left.
        compose.onAllNodes(hasClickAction() and !SemanticsMatcher.keyIsDefined(SemanticsProperties.Role))[1].performClick()
    }

    /**
     * Polls up to 200 times, each step moving Compose's clock 80 ms and sleeping 10 ms of real
     * time: about 16 s of screen time before the last check throws "timed out".
     */
    private fun until(cond: () -> Boolean) {
        repeat(200) {
            if (cond()) return
            compose.mainClock.advanceTimeBy(80)
            compose.waitForIdle()
            Thread.sleep(10)
        }
        check(cond()) { "timed out" }
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun tapActivatesThenDeactivatesTheService() {
        shadowOf(app).grantPermissions(*permissions)
        ActivityScenario.launch(ActivateActivity::class.java)
        // The test moves Compose's clock itself (the progress steps are 80 ms apart).
        compose.mainClock.autoAdvance = false
        tapImage("Deactivated")
        // The interstitial finds no fill, then the progress runs to 100.
        until { shown("Loading ...") }
        until { shown("Services Activated") }
        // Reads the first value of the DataStore flow, so the stored status is checked and not
        // just the screen text.
        assertEquals("Activated", runBlocking { DataStore(app).getActivationStatus.first() })
        // The service start can come after the status text, so it is awaited rather than read at
        // once.
        until { shadowOf(app).peekNextStartedService() != null }
        assertEquals(MyService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // Robolectric does not list started services by itself.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, MyService::class.java) }))
        // tapImage first asserts that the status now reads Activated.
        tapImage("Activated")
        var stopped: Intent? = null
        // nextStoppedService consumes its entry, so the first non-null one is kept across polls.
        until { stopped = stopped ?: shadowOf(app).nextStoppedService; stopped != null }
        assertEquals(MyService::class.java.name, stopped!!.component!!.className)
        assertEquals("Deactivated", runBlocking { DataStore(app).getActivationStatus.first() })
    }

    @Test
    fun tapWithoutPermissionsAsksForThem() {
        // Nothing is granted here, so the tap finds the permissions missing.
        val scenario = ActivityScenario.launch(ActivateActivity::class.java)
        tapImage("Deactivated")
        compose.waitForIdle()
        // lastRequestedPermission is read from the activity's shadow, inside onActivity.
        scenario.onActivity { assertArrayEquals(permissions, shadowOf(it).lastRequestedPermission.requestedPermissions) }
    }
}
