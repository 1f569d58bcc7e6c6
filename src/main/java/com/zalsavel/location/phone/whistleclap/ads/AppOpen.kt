/*
 * Manages one app open ad that is shared through the companion object: it preloads on creation,
 * shows when the whole process returns to the foreground, and reloads after each dismissal. The
 * class registers itself both for per-activity callbacks, which keep currentActivity pointing at
 * the last started or resumed screen, and for process lifecycle events, whose ON_RESUME drives the
 * automatic show. fetchAd stores the loaded ad in appOpenAd, and both showAdIfAvailable overloads
 * consume it, clear it on dismissal and call fetchAd again. isShowingAd and the subscription flag
 * read from PreferenceClass decide whether loading and showing go ahead.
 */
package com.zalsavel.location.phone.whistleclap.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.zalsavel.location.phone.whistleclap.activities.StarterActivity
import com.zalsavel.location.phone.whistleclap.activities.composables.pauseAppOpen
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * activity is used only for the consent check that wraps each load, while appClass and adId feed
 * every load request; with a null activity, fetchAd never starts a load.
 */
class AppOpen(

    private val activity: Activity? = null,
    private val appClass: Application,
    private val adId: String,

    ) : Application.ActivityLifecycleCallbacks, LifecycleObserver, LifecycleEventObserver {

    companion object {
        @Volatile
        var appOpenAd: AppOpenAd? = null
        /**
         * When true, both showAdIfAvailable overloads return at once, without calling their
         * listener.
         */
        var isInterstitialShown: Boolean = false
        private var waitingTimeForAd: Long = 3000
    }

    private var currentActivity: Activity? = null
    private var previousActivity: Activity? = null
    /**
     * Set by the show and impression callbacks and cleared on dismissal or show failure; while it
     * is true, isAdAvailable reports false, so no show starts over the ad already on screen.
     */
    private var isShowingAd = false
    private var isAdShowAlways = true
    private var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Registration happens before the first fetch so currentActivity is tracked from the start;
     * the empty listener makes this a silent preload.
     */
    init {
        appClass.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        fetchAd {}
    }

    /**
     * Reports true to the listener either immediately, when an ad is already usable or no ad id is
     * configured, or later from the load callback; a failed load clears appOpenAd and reports
     * false.
     */
    fun fetchAd(listener: (adLoadedOrFailed: Boolean) -> Unit) {

        Log.e("gamer","1: ")
        if (isAdAvailable() || adId.isEmpty()) {
            listener(true)
            return
        }
        val loadCallback: AppOpenAd.AppOpenAdLoadCallback =
            object : AppOpenAd.AppOpenAdLoadCallback() {

                override fun onAdLoaded(ad: AppOpenAd) {
                    Log.e("gamer","4: ")
                    appOpenAd = ad
                    listener(true)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.e("gamer","5: ")
                    appOpenAd = null
                    listener(false)
                }
            }

        // Subscribers get no load request at all, and with a null activity the ?. call skips both
        // the consent check and the load inside it.
        if (!PreferenceClass.getPreferenceObject(appClass).subscribeValueFromPref) {
            activity?.adMobConsentInfoCheck {
                AppOpenAd.load(
                    appClass,
                    adId,
                    adRequest,
                    1,
                    loadCallback
                )
            }
        }
    }


    /**
     * Checks the subscription flag itself and reports false for subscribers; otherwise it shows
     * the cached ad on the given activity or, with none cached, starts a background fetch and
     * reports false right away.
     */
    fun showAdIfAvailable(activity: Activity, listener: (adShownOrFailed: Boolean) -> Unit) {
        if (PreferenceClass.getPreferenceObject(appClass).subscribeValueFromPref) {
            return listener(false)
        }

        if (isInterstitialShown) return

        if (isAdAvailable()) {
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Clearing the ad before fetching matters: fetchAd returns early while
                    // isAdAvailable is true, so the dismissed ad must be gone for a new one to
                    // load.
                    appOpenAd = null
                    isShowingAd = false
                    controlAdVisibility(View.VISIBLE)
                    fetchAd {}
                    listener(true)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    isShowingAd = false
                    super.onAdFailedToShowFullScreenContent(adError)
                }

                override fun onAdImpression() {
                    isShowingAd = true
                    super.onAdImpression()
                }

                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                    previousActivity = currentActivity
                    controlAdVisibility(View.INVISIBLE)
                }
            }
            appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
            // show returns Unit, so the elvis branch runs only when appOpenAd became null after
            // the availability check; in that case the listener gets false.
            appOpenAd?.show(activity) ?: listener(false)
        } else {
            fetchAd {}
            listener(false)
        }
    }


    /**
     * Shows on the tracked current activity and, unlike showAdIfAvailable(activity, listener), does
     * not check the subscription flag itself.
     */
    fun showAdIfAvailable(listener: (adShownOrFailed: Boolean) -> Unit) {
        if (isInterstitialShown) return
        if (isAdAvailable()) {
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    appOpenAd = null
                    isShowingAd = false
                    controlAdVisibility(View.VISIBLE)
                    fetchAd {}
                    listener(true)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    isShowingAd = false
                    super.onAdFailedToShowFullScreenContent(adError)
                }

                override fun onAdImpression() {
                    isShowingAd = true
                    super.onAdImpression()
                }

                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                    previousActivity = currentActivity
                    controlAdVisibility(View.INVISIBLE)
                }
            }
            appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
            // If currentActivity is null, or appOpenAd is null inside the let, the expression
            // yields null and the listener gets false.
            currentActivity?.let { appOpenAd?.show(it) } ?: listener(false)
        } else {
            fetchAd {}
            listener(false)
        }
    }


    private fun controlAdVisibility(adVisibility: Int) {
    }

    /**
     * Example: after a dismissal appOpenAd is null and isShowingAd is false, giving false; once a
     * load stores an ad it turns true until onAdShowedFullScreenContent sets isShowingAd.
     */
    private fun isAdAvailable(): Boolean {
        return !isShowingAd && appOpenAd != null
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Both start and resume update currentActivity, so it names the most recent visible screen and
     * keeps that value after the screen stops.
     */
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to the foreground.
     * onResume lifecycle call back used to show ad after foreground.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_RESUME from ProcessLifecycleOwner marks the whole app coming to the foreground, not a
        // single screen; the ad is skipped on StarterActivity, while pauseAppOpen is set, or for
        // subscribers, which this path checks because the no-activity overload does not.
        if (event == Lifecycle.Event.ON_RESUME) {
            if (currentActivity != null
                && currentActivity !is StarterActivity
                && !pauseAppOpen
                && !PreferenceClass.getPreferenceObject(appClass).subscribeValueFromPref
            ) showAdIfAvailable {}
        }
    }

    /**
     * A getter, so each load builds a fresh AdRequest.
     */
    private val adRequest: AdRequest
        get() = AdRequest.Builder().build()

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
