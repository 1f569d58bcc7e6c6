/*
 * Singleton rating callback that only logs each new rating at debug level under tag "TAG".
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.util.Log

object RatingLogger : (Float) -> Unit {
    override fun invoke(rating: Float) {
        Log.d("TAG", "onRatingChanged: $rating")
    }
}
