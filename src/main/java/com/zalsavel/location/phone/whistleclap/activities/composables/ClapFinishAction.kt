/*
 * Wraps an Activity in a Boolean callback that finishes it; onClapInterstitialClosed builds one
 * and invokes it at once with true.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity

private class ClapFinishAction(private val activity: Activity) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) activity.finish() else activity.finish()
    }
}

fun onClapInterstitialClosed(activity: Activity) = ClapFinishAction(activity)(true)
