/*
 * Wraps content in a Material 3 theme whose light colour scheme takes primary and onPrimary from
 * the app's colours. Every other colour role keeps the light defaults.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.primary
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.white

@Composable
fun FindMyPhoneWithComposeTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = primary, onPrimary = white),
        content = content
    )
}
