/*
 * Saves the music switch setting straight to DataStore with no ad; musicSwitchChange suspends
 * until setMusicSwitchState returns.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import com.zalsavel.location.phone.whistleclap.dataStore.DataStore

private class MusicSwitchUpdate(
    private val dataStore: DataStore,
    private val enabled: Boolean
) {
    suspend fun update() {
        dataStore.setMusicSwitchState(enabled)
    }
}

suspend fun musicSwitchChange(dataStore: DataStore, enabled: Boolean) =
    MusicSwitchUpdate(dataStore, enabled).update()
