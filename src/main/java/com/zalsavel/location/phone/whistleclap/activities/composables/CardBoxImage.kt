/*
 * Holds a drawable resource id and, when invoked as a composable lambda, draws it at its own size
 * with 5 dp of padding around it.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

class CardBoxImage(private val image: Int) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // With no content description, screen readers skip this image.
        Image(
            painter = painterResource(id = image),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
                .padding(5.dp)
        )
    }
}
