/*
 * Wraps an activity in a (Boolean) -> Unit callback whose invoke finishes that activity whether
 * the flag is true or false.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity

private class PurchaseTopBarLambda(
    private val activity: Activity
) : (Boolean) -> Unit {
    override fun invoke(isExit: Boolean) {
        if (isExit) {
            activity.finish()
        } else {
            activity.finish()
        }
    }
}

internal fun purchaseTopBarBack(activity: Activity): (Boolean) -> Unit = PurchaseTopBarLambda(activity)
