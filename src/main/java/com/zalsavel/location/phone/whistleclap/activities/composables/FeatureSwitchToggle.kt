/*
 * Flips a MutableState<Boolean> each time it is invoked with an Offset, ignoring the offset
 * itself.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private class FeatureSwitchToggle(private val switchOn: MutableState<Boolean>) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        switchOn.value = !switchOn.value
    }
}
