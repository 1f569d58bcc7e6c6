/*
 * Click handler that moves on to `ActivateActivity` under the name "Activate" through the
 * context's `nextActivity` extension.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.content.Context
import com.zalsavel.location.phone.whistleclap.activities.ActivateActivity
import com.zalsavel.location.phone.whistleclap.extensions.nextActivity

class ContentActivateClick(private val context: Context) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // Both branches pass identical arguments, so true and false behave the same.
        if (it) {
            context.nextActivity(ActivateActivity::class.java,"Activate")
        } else {
            context.nextActivity(ActivateActivity::class.java,"Activate")
        }
    }
}
