/*
 * Wraps a drawable resource id in an object that can be passed wherever a `@Composable () -> Unit`
 * slot is expected; invoking it draws the image at its natural size with 5 dp padding.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

class ActivateCardBoxImage(private val image:Int) :@Composable ()->Unit{
    @Composable
    override fun invoke() {
        // A null content description makes accessibility services treat the image as decorative.
        Image(
            painter = painterResource(id = image),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
                .padding(5.dp)
        )
    }
}
