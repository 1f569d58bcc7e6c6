/*
 * A Boolean callback that ignores its argument and does nothing.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

internal object ClapSwitchEmptyCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}
