/*
 * Loads and shows full-screen interstitial ads. A Google AdMob ad is tried first and a Facebook
 * Audience Network ad is the fallback, and nothing loads or shows when the stored subscription
 * flag is set. One shared instance from getInstance holds both ads, their failure counters and the
 * onAdDismissed callback, which each show path sets before it shows, so a Facebook dismissal
 * reports to the caller that showed last. Ad unit ids come from remote config, looked up by the id
 * passed in. loadAndShowInter shows a dialog while it loads and races the load against a fixed
 * timer, so the caller's listener still runs when no ad appears in time.
 */
package com.zalsavel.location.phone.whistleclap.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAdListener
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.extensions.isInternetAvailable
import com.zalsavel.location.phone.whistleclap.objects.RemoteConfig
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterestialAdmobClass {

    /**
     * Set only by the AdMob load callbacks and cleared on dismissal or a failed show; the Facebook
     * ad keeps its own loaded state.
     */
    private var isAdLoaded = false
    private lateinit var onAdDismissed: (Boolean) -> Unit
    private var onFailedToShow: (() -> Unit)? = null

    /**
     * Counts AdMob load failures in a row. With adFailedAttempts at 3, failures one and two each
     * start a reload and the third stops. The counter then stays at 3, so later failures do not
     * retry until a load succeeds and resets it to 0.
     */
    var adFailedCounter: Int = 0
    var adFailedCounterFb: Int = 0

    /**
     * Non-null only from a successful load until that ad is dismissed or fails to show.
     */
    var admobInterAd: InterstitialAd? = null
    var interstitialAdFb: com.facebook.ads.InterstitialAd? = null

    // Check if ad is loaded
    private fun isAdLoaded(): Boolean = isAdLoaded && admobInterAd != null

    fun loadInterstitialAd(activity: Activity, adInterId: String, listener: ((Boolean) -> Unit)? = null) {
        // Subscribed users load nothing, and the listener gets false at once.
        if (!PreferenceClass.getPreferenceObject(activity).subscribeValueFromPref) {
            activity.adMobConsentInfoCheck {
                // The passed id is a remote config key; the value returned for it is the ad unit
                // id that is loaded.
                RemoteConfig.remoteConfig().keyForRemoteConfig(adInterId){
                        value ->
                    val adRequest = AdRequest.Builder().build()
                    InterstitialAd.load(activity, value , adRequest, object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // Handle the error
                            admobInterAd = null
                            isAdLoaded = false
                            isInterstitialShown = false
                            adFailedCounter++
                            if (adFailedCounter < adFailedAttempts) {
                                // The retry passes an empty listener, so the caller's listener
                                // hears only this first failure, as false, and never the outcome
                                // of the retries.
                                loadInterstitialAd(activity, adInterId){}
                            }
                            listener?.invoke(false)
                        }

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            // The ad was loaded successfully
                            admobInterAd = interstitialAd
                            isAdLoaded = true
                            adFailedCounter = 0
                            // A fresh ad has not been shown yet, so the shared shown flag is
                            // cleared.
                            isInterstitialShown = false
                            listener?.invoke(true)
                        }
                    })
                }
            }
        } else listener?.invoke(false)
    }

    fun showInterstitialAd(activity: Activity, adInterId: String, onAdDismissed: (Boolean) -> Unit, isFacebookAdEnabled: Boolean = true) {
        // Kept so the Facebook dismissal listener set up in loadFacebookAd also reports to this
        // caller.
        this.onAdDismissed = onAdDismissed
        onFailedToShow = onFailedToShow
        if (PreferenceClass.getPreferenceObject(activity).subscribeValueFromPref) {
            onAdDismissed.invoke(false)
            return
        }

        // The looked-up value is not used here; the show itself runs inside the lookup's callback.
        RemoteConfig.remoteConfig().keyForRemoteConfig(adInterId){
                value ->
            admobInterAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    admobInterAd = null
                    isAdLoaded = false
                    isInterstitialShown = false
                    // With adLoadAuto on, the next ad starts loading as soon as this one closes,
                    // so a later show need not wait.
                    if (adLoadAuto) {
                        loadInterstitialAd(activity, adInterId){}
                    }
                    activity.runOnUiThread {
                        onAdDismissed(true)
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    admobInterAd = null
                    isAdLoaded = false
                    isInterstitialShown = false
                    activity.runOnUiThread {
                        onAdDismissed(false)
                    }
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    isInterstitialShown = true
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    isInterstitialShown = true
                }
            }
            // Tests the field alone; the Facebook fallback is tried only when no AdMob ad is
            // loaded.
            if (isAdLoaded) {
                admobInterAd?.show(activity)
            } else {
                if (isFacebookAdEnabled) {
                    // A missing Facebook ad reports false here, and the apply block below is then
                    // skipped.
                    if (interstitialAdFb == null)
                        onAdDismissed.invoke(false)
                    interstitialAdFb?.apply {
                        // Inside apply, isAdLoaded resolves to the Facebook ad's own loaded state,
                        // not to this class's field.
                        if (isAdLoaded && !isAdInvalidated())
                            showFbInterstitial()
                        else
                            onAdDismissed.invoke(false)
                    }
                } else {
                    onAdDismissed.invoke(false)
                }
            }
        }
    }

    // Show the Facebook interstitial ad if it is ready, otherwise report false
    fun showFBInterstitialAd(activity: Activity, onAdDismissed: (Boolean) -> Unit) {
        // The dismissal listener reports to this callback.
        this.onAdDismissed = onAdDismissed
        interstitialAdFb?.apply {
            if (isAdLoaded && !isAdInvalidated())
                showFbInterstitial()
            else
                onAdDismissed.invoke(false)
        } ?: onAdDismissed.invoke(false)
    }

    fun loadAndShowInter(activity: Activity,adInterId: String,dialog: Dialog? = null,listener: () -> Unit){
        // Both flags are captured by the timer and load callbacks. isAdShow is set once an ad is
        // handed to showInterstitialAd, which stops the timer from also running the listener.
        var isTimeUp = false
        var isAdShow = false
        if (activity.isInternetAvailable()) {
            // After waitingTimeForAd, the dialog closes and isTimeUp blocks any later show. The
            // listener runs here only if no ad has been handed to showInterstitialAd, whose callback
            // runs it once the ad is closed.
            afterDelay(waitingTimeForAd){
                if (!activity.isDestroyed && !activity.isFinishing) {
                    dialog?.apply {
                        if (isShowing) {
                            try {
                                dismiss()
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
                isTimeUp = true
                if (!isAdShow){
                    activity.runOnUiThread {
                        listener.invoke()
                    }
                }
            }
            // An AdMob ad that is already loaded is shown at once, without the dialog.
            if (isAdLoaded()){
                if (!activity.isDestroyed && !activity.isFinishing) {
                    dialog?.apply {
                        if (isShowing) {
                            try {
                                dismiss()
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
                if (!isTimeUp){
                    isAdShow = true
                    showInterstitialAd(activity,adInterId,{
                        // showInterstitialAd calls this once: when the ad closes, or with false
                        // when nothing can be shown.
                        activity.runOnUiThread {
                            listener.invoke()
                        }
                    })
                }
            }else{
                dialog?.show()
                // This listener fires on both success and failure. After a failure,
                // showInterstitialAd falls back to Facebook or reports false, so the caller's
                // listener still runs. A load that ends after the timer shows nothing, because the
                // timer has already run the listener.
                loadInterstitialAd(activity,adInterId){
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        dialog?.apply {
                            if (isShowing) {
                                try {
                                    dismiss()
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                    if (!isTimeUp){
                        isAdShow = true
                        showInterstitialAd(activity,adInterId,{
                            activity.runOnUiThread {
                                listener.invoke()
                            }
                        })
                    }
                }
            }
        }else{
            // When offline, nothing is loaded or shown and the listener runs right away.
            activity.runOnUiThread {
                listener.invoke()
            }
        }
    }
    // Load Facebook interstitial ad
    fun loadFacebookAd(context: Context) {
        if (!PreferenceClass.getPreferenceObject(context).subscribeValueFromPref) {
            // The Facebook placement id comes from remote config under the key stored in the
            // string resource.
            RemoteConfig.remoteConfig().keyForRemoteConfig(context.getString(R.string.facebookInterstitialAd)){
                id ->
                Log.e("TAG", "loadFacebookAd: $id")
                // Each call replaces any earlier Facebook ad with a new one.
                interstitialAdFb = com.facebook.ads.InterstitialAd(context, id)
                interstitialAdFb?.apply {
                    loadAd()
                    loadAd(
                        buildLoadAdConfig()
                            .withAdListener(object : InterstitialAdListener {
                                override fun onInterstitialDismissed(ad: Ad) {
                                    // A new Facebook ad starts loading before the caller is told
                                    // of the dismissal.
                                    interstitialAdFb?.loadAd()
                                    // onAdDismissed is lateinit; showInterstitialAd,
                                    // showFBInterstitialAd and showFbInterstitial(onAdShown) set it
                                    // before they show the Facebook ad.
                                    onAdDismissed.invoke(true)
                                }

                                override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {
                                    Log.e("TAG", "loadFacebookAd: 2")
                                    // At most two reloads are made after errors in a row; a load
                                    // resets the counter.
                                    if (adFailedCounterFb < 2) {
                                        interstitialAdFb?.loadAd()
                                        adFailedCounterFb++
                                    }
                                }

                                override fun onAdLoaded(ad: Ad) {
                                    Log.e("TAG", "loadFacebookAd: 3")
                                    adFailedCounterFb = 0
                                }

                                override fun onAdClicked(ad: Ad) {}

                                override fun onInterstitialDisplayed(ad: Ad) {}

                                override fun onLoggingImpression(ad: Ad) {}
                            }).build()
                    )
                }
            }
        }
    }

    // Show Facebook interstitial ad
    private fun showFbInterstitial() {
        // Shows only an ad that is loaded and still valid, and otherwise does nothing. Callers
        // check readiness themselves so that they can report false.
        interstitialAdFb?.apply {
            if (isAdLoaded && !isAdInvalidated)
                show()
        }
    }

    fun showFbInterstitial(onAdShown: (Boolean) -> Unit) {
        interstitialAdFb?.apply {
            // Set before the readiness check, so both the false paths below and a later dismissal
            // reach onAdShown.
            this@InterestialAdmobClass.onAdDismissed = onAdShown
            if (isAdLoaded && !isAdInvalidated) {
                // The dismissal listener reports true once the ad is closed; a failed show reports
                // false here.
                if (!show()) this@InterestialAdmobClass.onAdDismissed.invoke(false)
            } else {
                this@InterestialAdmobClass.onAdDismissed.invoke(false)
            }
        } ?: onAdShown.invoke(false)
    }

    companion object {

        /**
         * Shared flag, set true when an AdMob ad shows or records an impression. It is cleared on
         * each AdMob load result, dismissal or failed show, and the Facebook path never changes
         * it.
         */
        @JvmStatic
        var isInterstitialShown = false
        @JvmStatic
        var adFailedAttempts = 3

        /**
         * Milliseconds that loadAndShowInter waits for an ad before it closes its dialog and runs
         * the listener itself.
         */
        private var waitingTimeForAd: Long = 8000


        /**
         * Read when an AdMob ad is dismissed to decide whether the next ad loads at once.
         */
        @JvmStatic
        var adLoadAuto = true

        @Volatile
        private var instance: InterestialAdmobClass? = null

        @JvmStatic
        fun getInstance(): InterestialAdmobClass {
            // The volatile read skips the lock once the instance exists. The second check inside
            // synchronized stops two threads that both saw null from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: InterestialAdmobClass().also { instance = it }
            }
        }
    }
}
