/*
 * Launches the home screen twice under Robolectric to check its native ad slot, first as a free
 * user and then after the subscribed flag is saved in preferences. Views are looked up by id
 * inside onActivity, which runs on the main thread.
 */
package com.zalsavel.location.phone.whistleclap.ads

import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.MainActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Test
    fun homeNativeAdShowsAShimmerWhileLoadingNothingWithoutFillNothingForSubscribers() {
        ActivityScenario.launch(MainActivity::class.java).use { home ->
            home.onActivity { assertNotNull(it.findViewById<View>(R.id.nativeAdLayoutWithShimmer)) }
            compose.waitForIdle()
            home.onActivity {
                assertNull(it.findViewById<View>(R.id.nativeAdLayoutWithShimmer))
                assertNull(it.findViewById<View>(R.id.nativeAdLayout))
            }
        }
        // The flag persists in preferences, so the second launch reads it and never adds the
        // shimmer.
        PreferenceClass.getPreferenceObject(app).saveSubscribeValueToPref(true)
        ActivityScenario.launch(MainActivity::class.java).use { home ->
            home.onActivity { assertNull(it.findViewById<View>(R.id.nativeAdLayoutWithShimmer)) }
        }
    }
}
