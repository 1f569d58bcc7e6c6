/*
 * Builds a composable that draws ActivateContent with the top bar title "Activate" and a second
 * composable that draws the first inside FindMyPhoneWithComposeTheme.
 */
package com.zalsavel.location.phone.whistleclap.activities

import androidx.compose.runtime.Composable
import com.zalsavel.location.phone.whistleclap.activities.composables.ActivateContent
import com.zalsavel.location.phone.whistleclap.activities.composables.ui.theme.FindMyPhoneWithComposeTheme

internal object `ComposableSingletons$ActivateActivityKt` {
    internal val `lambda-1`: @Composable (() -> Unit) = {
        ActivateContent(
            topBarTitle = "Activate"
        )
    }

    /**
     * Reads lambda-1 each time it runs, so both fields show the same screen body.
     */
    internal val `lambda-2`: @Composable (() -> Unit) = {
        FindMyPhoneWithComposeTheme(
            content = `lambda-1`
        )
    }
}
