/*
 * Builds a composable that shows MainContent, which takes no arguments, and a second composable
 * that draws it inside FindMyPhoneWithComposeTheme.
 */
package com.zalsavel.location.phone.whistleclap.activities

import androidx.compose.runtime.Composable
import com.zalsavel.location.phone.whistleclap.activities.composables.MainContent
import com.zalsavel.location.phone.whistleclap.activities.composables.ui.theme.FindMyPhoneWithComposeTheme

internal object `ComposableSingletons$MainActivityKt` {
    internal val `lambda-1`: @Composable (() -> Unit) = {
        MainContent()
    }

    /**
     * The theme gets lambda-1 as its content, so MainContent draws within its scope.
     */
    internal val `lambda-2`: @Composable (() -> Unit) = {
        FindMyPhoneWithComposeTheme(
            content = `lambda-1`
        )
    }
}
