/*
 * Wraps an Activity in a Boolean callback that finishes it; onWhistleInterstitialClosed builds one
 * and invokes it at once with true.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity

private class WhistleFinishAction(private val activity: Activity) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) activity.finish() else activity.finish()
    }
}

fun onWhistleInterstitialClosed(activity: Activity) = WhistleFinishAction(activity)(true)
