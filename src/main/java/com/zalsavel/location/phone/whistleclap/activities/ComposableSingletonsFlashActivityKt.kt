/*
 * Builds a composable that shows ClapContent titled "Flash" and a second composable that draws it
 * inside FindMyPhoneWithComposeTheme.
 */
package com.zalsavel.location.phone.whistleclap.activities

import androidx.compose.runtime.Composable
import com.zalsavel.location.phone.whistleclap.activities.composables.ClapContent
import com.zalsavel.location.phone.whistleclap.activities.composables.ui.theme.FindMyPhoneWithComposeTheme

internal object `ComposableSingletons$FlashActivityKt` {
    /**
     * ClapContent is reused here; only the topBarTitle value tells this screen apart from the
     * others.
     */
    internal val `lambda-1`: @Composable (() -> Unit) = {
        ClapContent(
            topBarTitle = "Flash"
        )
    }

    internal val `lambda-2`: @Composable (() -> Unit) = {
        FindMyPhoneWithComposeTheme(
            content = `lambda-1`
        )
    }
}
