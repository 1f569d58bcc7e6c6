/*
 * Saves the vibrate switch setting straight to DataStore with no ad; vibrateSwitchChange suspends
 * until setVibrateSwitchState returns.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import com.zalsavel.location.phone.whistleclap.dataStore.DataStore

private class VibrateSwitchUpdate(
    private val dataStore: DataStore,
    private val enabled: Boolean
) {
    suspend fun update() {
        dataStore.setVibrateSwitchState(enabled)
    }
}

suspend fun vibrateSwitchChange(dataStore: DataStore, enabled: Boolean) =
    VibrateSwitchUpdate(dataStore, enabled).update()
