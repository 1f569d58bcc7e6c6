/*
 * Keeps one composable lambda in a singleton object, so every caller that reads it gets the same
 * instance rather than a newly built lambda.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsavel.location.phone.whistleclap.activities.ui.theme.white

/**
 * Holds the static "Show Route" label content used by the route finder screen.
 */
object ComposableSingletonsRouteFinderCompose {
    /**
     * Fills the full width and centers the text within it, so the label stays centered at any
     * width its parent gives. Its height comes from wrapContentHeight plus 5dp of top and bottom
     * padding.
     */
    internal val lambda1: @Composable () -> Unit = {
        Text(
            "Show Route",
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 5.dp),
            color = white,
            fontSize = 18.sp,
            textAlign = TextAlign.Center
        )
    }

}
