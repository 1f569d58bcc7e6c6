/*
 * Shows a splash screen that routes the user on to PagerActivity, doing ad setup first when the
 * device is online. Online, it runs the consent check, initializes mobile ads, preloads two
 * interstitials and reads an app-open ad unit id from remote config. After a two-second pause it
 * pauses the animation and hands navigation to the app-open ad's completion callback. Offline, it
 * skips all ad work and navigates at once. The two effects write the Compose state flags that
 * drive the looping Lottie overlay.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.PagerActivity
import com.zalsavel.location.phone.whistleclap.ads.App
import com.zalsavel.location.phone.whistleclap.ads.AppOpen
import com.zalsavel.location.phone.whistleclap.ads.adMobConsentInfoCheck
import com.zalsavel.location.phone.whistleclap.ads.loadFacebookInterstitial
import com.zalsavel.location.phone.whistleclap.ads.loadInterstitial
import com.zalsavel.location.phone.whistleclap.extensions.isInternetAvailable
import com.zalsavel.location.phone.whistleclap.extensions.nextActivity
import com.zalsavel.location.phone.whistleclap.objects.RemoteConfig
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun PreSplashComposable() {
    // The cast throws ClassCastException if this composable is hosted by a context that is not an
    // Activity.
    val activity = LocalContext.current as Activity
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Feeds animateLottieCompositionAsState; setting it false just before the ad pauses the
    // animation on its current frame.
    var isPlaying by remember { mutableStateOf(true) }
    var shouldWaitForConsent by remember { mutableStateOf(true) }
    // Declared with val, so this state is never reassigned and the animation always plays at half
    // speed.
    val speed by remember { mutableStateOf(0.5f) }

    // Loads asynchronously, so compositionResult.value stays null until the raw resource has been
    // parsed.
    val compositionResult: LottieCompositionResult = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.ani)
    )
    // With IterateForever and restartOnPlay false, progress loops from 0 to 1 until isPlaying
    // turns false.
    val lottieAnimationState = animateLottieCompositionAsState(
        composition = compositionResult.value,
        isPlaying = isPlaying,
        restartOnPlay = false,
        clipSpec = null,
        speed = speed,
        iterations = LottieConstants.IterateForever
    )

    // The Unit key makes this run once when the composable enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        if (activity.isInternetAvailable()) {
            activity.adMobConsentInfoCheck {
                MobileAds.initialize(context)
                loadInterstitial(activity,context.getString(R.string.InterstitialBack)){}
                loadFacebookInterstitial(activity)
                val app = activity.application as App

                val rcc = RemoteConfig.remoteConfig()
                rcc.keyForRemoteConfig(context.getString(R.string.AppOpen)){appOpenId->
                    val myApplication = AppOpen(activity, app, appOpenId)
                    // Launched on the remembered scope because this runs inside a callback, and
                    // the scope is cancelled if the composable leaves composition.
                    coroutineScope.launch {
                        delay(2000)
                        isPlaying = false
                        // Navigation and finish() happen only in this completion lambda, so the
                        // next screen waits for AppOpen to invoke it.
                        myApplication.showAdIfAvailable(activity) {
                            context.nextActivity(PagerActivity::class.java)
                            activity.finish()
                        }
                    }
                }
            }
        } else {
            // Offline path: no consent check, SDK init or ad loading takes place.
            context.nextActivity(PagerActivity::class.java)
            activity.finish()
        }
    }

    // Reveal the loading overlay right after the first composition
    LaunchedEffect(Unit) {
        // The 1 ms delay defers the flag flip past the first frame, so that frame shows only the
        // background and the notice.
        delay(1)
        shouldWaitForConsent=false
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // FillWidth scales the image to the box width, cropping or leaving space vertically as
        // needed.
        Image(
            painter = painterResource(id = R.drawable.splash_bg),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillWidth
        )
        Text(
            text = "This action might contain ads",
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
// Declared last in the Box, so the dimmed overlay is drawn above the image and the text.
if (!shouldWaitForConsent){
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.Black.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center){
        LottieAnimation(
            composition = compositionResult.value,
            progress = lottieAnimationState.value,
            modifier = Modifier.size(300.dp)

        )
    }
}
    }
}
