/*
 * Tests the interstitial and app-open ad helpers under Robolectric, where requests do not fill.
 * Every call must continue its flow exactly once, with false, and the shared singleton's counters
 * show how many requests went out. A loaded ad is simulated by subclassing the SDK's
 * InterstitialAd and setting the private isAdLoaded flag by reflection. The test then fires the
 * ad's full-screen callback itself. The last test reads an ad id through the remote config
 * defaults.
 */
package com.zalsavel.location.phone.whistleclap.ads

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.objects.RemoteConfig
import com.zalsavel.location.phone.whistleclap.setNetwork
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val ads = InterestialAdmobClass.getInstance()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun freshProcess() {
        // Resetting the top-level tap counter makes each test's tap sequence start from the same
        // count.
        interstitialCallCount = 0
        ads.adFailedCounter = 0
        ads.interstitialAdFb = null
        // Each failed request is counted once: no retries after a failure.
        InterestialAdmobClass.adFailedAttempts = 0
        looper.idle()
    }

    @Test
    fun everySecondTapRequestsAnAdAndEveryTapContinues() {
        val requests = mutableListOf<Int>()
        val results = mutableListOf<Boolean>()
        // Across four taps the failure counter reads 0, 1, 1, 2, so a request goes out only on the
        // second and fourth tap. Each failed load adds one, while every tap still continues with
        // false.
        repeat(4) {
            showInterstitialOnEven(activity, activity.getString(R.string.InterstitialMain), true) { results += it }
            looper.idle()
            requests += ads.adFailedCounter
        }
        assertEquals(listOf(0, 1, 1, 2), requests)
        assertEquals(listOf(false, false, false, false), results)
    }

    @Test
    fun withNoFillEachInterstitialContinuesOnce() {
        val results = mutableListOf<Boolean>()
        showInterstitial(activity, activity.getString(R.string.Intback1), true) { results += it }
        // A dialog shows while the request is pending and is gone once the looper runs the
        // failure.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        looper.idle()
        assertEquals(listOf(false), results)
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)

        showInterstitial(activity, activity.getString(R.string.InterstitialBack), false) { results += it }
        // The switches call it from a Dispatchers.IO coroutine; the continuation comes on the main thread.
        Thread {
            showInterstitial(activity, activity.getString(R.string.Intinside), true) {
                results += Looper.myLooper() == Looper.getMainLooper()
            }
        }.apply { start(); join() }
        looper.idle()
        assertEquals(listOf(false, false, true), results)
        // Three calls produced three failed requests, so the false argument on the second call did
        // not skip its request.
        assertEquals(3, ads.adFailedCounter)
    }

    @Test
    fun subscriberGetsNoAdRequestAndContinuesAtOnce() {
        PreferenceClass.getPreferenceObject(activity).saveSubscribeValueToPref(true)
        val results = mutableListOf<Boolean>()
        showInterstitial(activity, activity.getString(R.string.Intback1), true) { results += it }
        showInterstitialOnEven(activity, activity.getString(R.string.InterstitialMain), true) { results += it }
        showInterstitialOnEven(activity, activity.getString(R.string.InterstitialMain), true) { results += it }
        val appOpen = AppOpen(activity, activity.application, activity.getString(R.string.AppOpen))
        appOpen.showAdIfAvailable(activity) { results += it }
        // Detaching AppOpen from process and activity lifecycle events keeps it from reacting to
        // anything later in this process.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(appOpen)
        activity.application.unregisterActivityLifecycleCallbacks(appOpen)
        setNetwork(true)
        ads.loadAndShowInter(activity, activity.getString(R.string.Intback1)) { results += false }
        assertEquals(listOf(false, false, false, false, false), results)
        // Checking isIdle before running the looper shows that no call posted ad work, so all five
        // results came synchronously.
        assertTrue("no ad work was scheduled", looper.isIdle)
        looper.idle()
        assertEquals(0, ads.adFailedCounter)
    }

    // An ad that the SDK has loaded; the test plays its events through its callback.
    private fun loadedAd() = object : InterstitialAd() {
        override fun show(activity: Activity) {}
    }.also {
        ads.admobInterAd = it
        // isAdLoaded is private, so it is set by reflection; together with admobInterAd this puts
        // the helpers on their loaded path.
        InterestialAdmobClass::class.java.getDeclaredField("isAdLoaded").apply { isAccessible = true }.setBoolean(ads, true)
    }

    @Test
    fun aShownInterstitialContinuesOnceWhenClosedOrWhenItCannotShow() {
        setNetwork(true)
        var continued = 0
        val open = loadedAd()
        ads.loadAndShowInter(activity, activity.getString(R.string.Intback1)) { continued++ }
        // Still open when the 8 s wait ends: the flow goes on at the close, once.
        looper.idleFor(Duration.ofSeconds(9))
        assertEquals(0, continued)
        open.fullScreenContentCallback.onAdDismissedFullScreenContent()
        looper.idle()
        assertEquals(1, continued)

        val results = mutableListOf<Boolean>()
        val failing = loadedAd()
        showInterstitial(activity, activity.getString(R.string.Intback1), true) { results += it }
        looper.idle()
        failing.fullScreenContentCallback.onAdFailedToShowFullScreenContent(AdError(0, "Internal error", "com.google.android.gms.ads"))
        looper.idle()
        assertEquals(listOf(false), results)
        // A failed show must continue with false and clear admobInterAd.
        assertNull(ads.admobInterAd)

        // A Facebook ad reports when it is closed, not when it is shown.
        ads.interstitialAdFb = object : com.facebook.ads.InterstitialAd(activity, "fb") {
            override fun isAdLoaded() = true
            override fun show() = true
        }
        ads.showFbInterstitial { results += it }
        assertEquals(listOf(false), results)
    }

    @Test
    fun remoteConfigGivesTheDefaultsXmlValue() {
        var adId = ""
        // The Intback1 string is the config key; with nothing fetched, the callback receives the
        // value from the defaults XML.
        RemoteConfig.remoteConfig().keyForRemoteConfig(activity.getString(R.string.Intback1)) { adId = it }
        looper.idle()
        assertEquals("ca-app-pub-0000000000000000/1000000004", adId)
    }
}
