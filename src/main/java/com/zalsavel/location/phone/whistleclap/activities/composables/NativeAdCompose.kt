/*
 * Puts a Google Mobile Ads native ad inside Compose. NativeAd keeps the loaded ad and a failure
 * flag in remembered state. An effect fills that state through AdLoader once RemoteConfig resolves
 * the ad unit. The state then selects the inflated ad view, the shimmer placeholder or no view at
 * all. bindNativeAd copies the ad's assets into the inflated layout and registers those views with
 * the NativeAdView before attaching the ad.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdView
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.ads.PreferenceClass
import com.zalsavel.location.phone.whistleclap.objects.RemoteConfig
import com.google.android.gms.ads.nativead.NativeAd as LoadedNativeAd

/**
 * A native ad for the ad unit that remote config gives for the key id: a shimmer while it loads, the
 * ad in the large layout (the card layout when flag is true) once loaded, nothing when no ad comes.
 * Subscribers see nothing.
 */
@Composable
fun NativeAd(id: String, flag: Boolean = false) {
    val context = LocalContext.current
    // Returns before any state or effect is created, so subscribers never start an ad request.
    if (PreferenceClass.getPreferenceObject(context).subscribeValueFromPref) return

    // Keyed on id, so a new id clears both the loaded ad and the failure flag.
    var nativeAd by remember(id) { mutableStateOf<LoadedNativeAd?>(null) }
    var failed by remember(id) { mutableStateOf(false) }

    // Runs once per id; a new id restarts the request. The loader's callbacks write the state, and
    // the write triggers recomposition.
    LaunchedEffect(id) {
        RemoteConfig.remoteConfig().keyForRemoteConfig(id) { adUnitId ->
            AdLoader.Builder(context, adUnitId)
                .forNativeAd { nativeAd = it }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        failed = true
                    }
                })
                .build()
                .loadAd(AdRequest.Builder().build())
        }
    }

    // Copied to a local so the smart cast to non-null holds inside the AndroidView lambdas.
    val ad = nativeAd
    when {
        // factory runs once for the view's lifetime, so the layout follows flag only as it was at
        // first inflation. update rebinds each time ad changes.
        ad != null -> AndroidView(
            factory = {
                val layout = if (flag) R.layout.ad_native_large_card else R.layout.ad_native_large
                LayoutInflater.from(it).inflate(layout, null) as NativeAdView
            },
            modifier = Modifier.fillMaxWidth(),
            update = { adView -> bindNativeAd(adView, ad) }
        )

        // Shown while no ad has arrived and no failure was reported. After a failure no branch
        // matches and no view remains.
        !failed -> AndroidView(
            factory = { LayoutInflater.from(it).inflate(R.layout.ad_large_shimmer, null) },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

private fun bindNativeAd(adView: NativeAdView, ad: LoadedNativeAd) {
    // Each layout must hold these four ids with these view types. Otherwise findViewById returns
    // null and the assignments below throw.
    val headline = adView.findViewById<TextView>(R.id.ad_headline)
    val body = adView.findViewById<TextView>(R.id.ad_body)
    val callToAction = adView.findViewById<Button>(R.id.ad_call_to_action)
    val icon = adView.findViewById<ImageView>(R.id.ad_app_icon)
    headline.text = ad.headline
    body.text = ad.body
    callToAction.text = ad.callToAction
    // An ad without an icon clears the image instead of leaving the previous one.
    icon.setImageDrawable(ad.icon?.drawable)
    adView.setHeadlineView(headline)
    adView.setBodyView(body)
    adView.setCallToActionView(callToAction)
    adView.setIconView(icon)
    // Called after the asset views are registered, so the SDK knows them when the ad is attached.
    adView.setNativeAd(ad)
}
