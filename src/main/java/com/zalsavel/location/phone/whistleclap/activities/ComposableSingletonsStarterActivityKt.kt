/*
 * Builds a composable that shows PreSplashComposable, which takes no arguments, and a second
 * composable that draws it inside FindMyPhoneWithComposeTheme.
 */
package com.zalsavel.location.phone.whistleclap.activities

import androidx.compose.runtime.Composable
import com.zalsavel.location.phone.whistleclap.activities.composables.PreSplashComposable
import com.zalsavel.location.phone.whistleclap.activities.composables.ui.theme.FindMyPhoneWithComposeTheme

internal object `ComposableSingletons$StarterActivityKt` {
    internal val `lambda-1`: @Composable (() -> Unit) = {
        PreSplashComposable()
    }

    /**
     * The theme gets lambda-1 as its content, so PreSplashComposable draws within its scope.
     */
    internal val `lambda-2`: @Composable (() -> Unit) = {
        FindMyPhoneWithComposeTheme(
            content = `lambda-1`
        )
    }
}
