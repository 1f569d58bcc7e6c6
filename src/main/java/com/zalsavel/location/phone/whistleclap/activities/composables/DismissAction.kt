/*
 * Lambda object that forwards each call straight to the given `onDismiss` callback.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

class DismissAction(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() = onDismiss()
}
