package com.zalsavel.location.phone.whistleclap.ads

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * Counts the calls of showInterstitialOnEven in this process; every second call shows an ad.
 */
var interstitialCallCount = 0

/**
 * Shows the interstitial for the remote config key adId and then runs callback once: with true after
 * a shown ad is dismissed, otherwise with false (subscribers at once). When no ad is loaded yet one is
 * requested first; with isFullScreen a full-screen progress dialog covers the wait. Safe to call from
 * any thread: the work and the callback run on the main thread.
 */
fun showInterstitial(activity: Activity, adId: String, isFullScreen: Boolean, callback: (Boolean) -> Unit) {
    activity.runOnUiThread {
        val interstitial = InterestialAdmobClass.getInstance()
        if (interstitial.admobInterAd != null || PreferenceClass.getPreferenceObject(activity).subscribeValueFromPref) {
            interstitial.showInterstitialAd(activity, adId, callback)
        } else {
            val dialog = if (isFullScreen) Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setContentView(ProgressBar(activity))
                setCancelable(false)
                show()
            } else null
            interstitial.loadInterstitialAd(activity, adId) {
                if (dialog?.isShowing == true && !activity.isDestroyed) dialog.dismiss()
                interstitial.showInterstitialAd(activity, adId, callback)
            }
        }
    }
}

/**
 * Shows an interstitial on every second call (the 2nd, 4th, ...); the other calls go straight to
 * callback with false.
 */
fun showInterstitialOnEven(activity: Activity, adId: String, isFullScreen: Boolean, callback: (Boolean) -> Unit) {
    interstitialCallCount++
    if (interstitialCallCount % 2 == 0) showInterstitial(activity, adId, isFullScreen, callback)
    else callback(false)
}

fun loadInterstitial(activity: Activity, id: String, listener: (Boolean) -> Unit) {
    InterestialAdmobClass.getInstance().loadInterstitialAd(activity, id, listener)
}

fun loadFacebookInterstitial(activity: Activity) {
    InterestialAdmobClass.getInstance().loadFacebookAd(activity)
}

/**
 * Runs block on the main thread after ms milliseconds.
 */
fun afterDelay(ms: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, ms)
}

/**
 * Asks the User Messaging Platform for the user's consent (showing its form when required) and runs
 * onConsentReady once ads may be requested.
 */
fun Activity.adMobConsentInfoCheck(onConsentReady: () -> Unit) {
    val consentInformation = UserMessagingPlatform.getConsentInformation(this)
    val params = ConsentRequestParameters.Builder().build()
    consentInformation.requestConsentInfoUpdate(this, params, {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) {
            if (consentInformation.canRequestAds()) onConsentReady()
        }
    }, {
        // Consent given in an earlier session still lets ads be requested.
        if (consentInformation.canRequestAds()) onConsentReady()
    })
}
