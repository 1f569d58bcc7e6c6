/*
 * Saves the flash switch setting to DataStore, showing the inside interstitial first when the
 * switch state reads false. flashSwitchChange packs its arguments into a FlashSwitchUpdate and
 * runs update in the caller's coroutine. Because FlashSwitchEmptyCallback is passed, nothing
 * reacts to the ad's result.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.State

import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.ads.showInterstitial
import com.zalsavel.location.phone.whistleclap.dataStore.DataStore

private class FlashSwitchUpdate(
    private val switchBoolean: State<Boolean>,
    private val dataStore: DataStore,
    private val enabled: Boolean,
    private val activity: Activity,
    private val context: Context
) {
    suspend fun update() {
        // Both branches store enabled, so switchBoolean only decides whether the ad is shown
        // before the save.
        if (switchBoolean.value)
            dataStore.setFlashSwitchState(enabled)
        else {
            // Switch was off: show the inside interstitial, then save the new state
            showInterstitial(activity, context.getString(R.string.Intinside), true, FlashSwitchEmptyCallback)
            dataStore.setFlashSwitchState(enabled)
        }
    }
}

suspend fun flashSwitchChange(
    switchBoolean: State<Boolean>,
    dataStore: DataStore,
    enabled: Boolean,
    activity: Activity,
    context: Context
) = FlashSwitchUpdate(switchBoolean, dataStore, enabled, activity, context).update()
