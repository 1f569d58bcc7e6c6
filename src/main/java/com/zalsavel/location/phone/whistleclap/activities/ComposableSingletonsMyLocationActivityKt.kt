/*
 * Builds a composable that draws MyLocationContent titled "My Location" and a second composable
 * that draws it inside FindMyPhoneWithComposeTheme.
 */
package com.zalsavel.location.phone.whistleclap.activities

import androidx.compose.runtime.Composable
import com.zalsavel.location.phone.whistleclap.activities.composables.MyLocationContent
import com.zalsavel.location.phone.whistleclap.activities.composables.ui.theme.FindMyPhoneWithComposeTheme

internal object `ComposableSingletons$MyLocationActivityKt` {
    internal val `lambda-1`: @Composable (() -> Unit) = {
        MyLocationContent(
            topBarTitle = "My Location"
        )
    }

    /**
     * Passes lambda-1 as the content, so the title and body come from that field.
     */
    internal val `lambda-2`: @Composable (() -> Unit) = {
        FindMyPhoneWithComposeTheme(
            content = `lambda-1`
        )
    }
}
