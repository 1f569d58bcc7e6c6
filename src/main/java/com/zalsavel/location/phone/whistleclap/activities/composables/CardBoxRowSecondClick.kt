/*
 * Click handler object that, when invoked, hands its stored class and name to the context's
 * `nextActivity` extension.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.content.Context
import com.zalsavel.location.phone.whistleclap.extensions.nextActivity

class CardBoxRowSecondClick(private val context: Context, private val cls:Class<*>, private val name:String) :(Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // Either value of the flag leads to the identical call.
        if (it) {
            context.nextActivity(cls,name)
        } else {
            context.nextActivity(cls,name)
        }
    }

}
