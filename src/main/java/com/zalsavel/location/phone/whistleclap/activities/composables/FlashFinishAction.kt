/*
 * Wraps an Activity in a Boolean callback that finishes it; onFlashInterstitialClosed builds one
 * and invokes it at once with true.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity

private class FlashFinishAction(private val activity: Activity) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) activity.finish() else activity.finish()
    }
}

fun onFlashInterstitialClosed(activity: Activity) = FlashFinishAction(activity)(true)
