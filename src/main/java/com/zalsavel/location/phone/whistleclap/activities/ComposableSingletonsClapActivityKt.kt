/*
 * Builds a composable that shows ClapContent titled "Clap" and a second composable that draws it
 * inside FindMyPhoneWithComposeTheme.
 */
package com.zalsavel.location.phone.whistleclap.activities

import androidx.compose.runtime.Composable
import com.zalsavel.location.phone.whistleclap.activities.composables.ClapContent
import com.zalsavel.location.phone.whistleclap.activities.composables.ui.theme.FindMyPhoneWithComposeTheme

internal object `ComposableSingletons$ClapActivityKt` {
    internal val `lambda-1`: @Composable (() -> Unit) = {
        ClapContent(
            topBarTitle = "Clap"
        )
    }

    /**
     * Hands lambda-1 over as the theme's content instead of building a new lambda.
     */
    internal val `lambda-2`: @Composable (() -> Unit) = {
        FindMyPhoneWithComposeTheme(
            content = `lambda-1`
        )
    }
}
