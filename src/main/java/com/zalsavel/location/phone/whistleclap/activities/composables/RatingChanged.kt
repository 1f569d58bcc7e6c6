/*
 * Rating callback that stores each new value in the given `MutableState`, recomposing whatever
 * composables read it.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import androidx.compose.runtime.MutableState

class RatingChanged(private val rating: MutableState<Float>) : (Float) -> Unit {
    override fun invoke(newRating: Float) {
        rating.value = newRating
    }

}
