/*
 * Drives the purchase screen through Compose semantics under Robolectric, where no store is
 * reachable. The test checks that the three plan names show, each with a "Price unavailable" label
 * and a Subscribe button. It taps the second button and confirms that the stored subscribe flag
 * stays false. It then taps Back and expects the activity to finish.
 */
package com.zalsavel.location.phone.whistleclap.activities

import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalsavel.location.phone.whistleclap.ads.PreferenceClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PurchaseScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<PurchaseActivity>()

    @Test
    fun listsThePlans_aTapWithNoStoreLeavesTheUserUnpaid_backCloses() {
        listOf("Weekly", "Monthly", "Yearly").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onAllNodesWithText("Price unavailable").assertCountEquals(3)
        // assertCountEquals returns the node collection, so index 1 clicks the second of the three
        // Subscribe buttons.
        rule.onAllNodesWithText("Subscribe").assertCountEquals(3)[1].performClick()
        // Running the main looper's queued tasks before waitForIdle lets work posted by the tap
        // finish before the preference is read.
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitForIdle()
        assertFalse(PreferenceClass(rule.activity).subscribeValueFromPref)

        rule.onNodeWithContentDescription("Back").performClick()
        assertTrue(rule.activity.isFinishing)
    }
}
