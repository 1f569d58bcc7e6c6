package com.zalsavel.location.phone.whistleclap.ads

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.MainActivity
import com.zalsavel.location.phone.whistleclap.activities.PagerActivity
import com.zalsavel.location.phone.whistleclap.activities.StarterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<App>()
    private val looper get() = shadowOf(Looper.getMainLooper())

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
        PreferenceClass.getPreferenceObject(app).saveSubscribeValueToPref(true)
        ActivityScenario.launch(MainActivity::class.java).use { home ->
            home.onActivity { assertNull(it.findViewById<View>(R.id.nativeAdLayoutWithShimmer)) }
        }
    }

    @Test
    fun splashReachesTheTutorialAfterTheAdStepsOnlineAndAtOnceOffline() {
        val started = { shadowOf(app).nextStartedActivity?.component?.className }
        ActivityScenario.launch(StarterActivity::class.java).use { splash ->
            looper.idle() // consent, ad preloads (no fill), the app-open id from remote config
            compose.mainClock.advanceTimeBy(1500)
            assertEquals(null, started())
            compose.mainClock.advanceTimeBy(1000)
            looper.idle()
            assertEquals(PagerActivity::class.java.name, started())
            splash.onActivity { assertTrue(it.isFinishing) }
        }
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        ActivityScenario.launch(StarterActivity::class.java).use {
            looper.idle()
            assertEquals(PagerActivity::class.java.name, started())
        }
    }
}
