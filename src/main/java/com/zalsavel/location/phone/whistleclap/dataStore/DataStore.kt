/*
 * Persists an activation status string and six on/off switch states in one Preferences DataStore,
 * and exposes each as a Flow. Each setter suspends while DataStore's edit writes its one key. Each
 * getter maps the shared data stream down to one key, so collectors see a new value after any
 * setter finishes.
 */
package com.zalsavel.location.phone.whistleclap.dataStore

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DataStore(private val context: Context) {

    companion object {
        /**
         * Because this delegate is declared once in the companion, every DataStore instance uses
         * the same store for the "userToken" file; DataStore does not allow two active instances
         * on one file.
         */
        private val Context.dataStore: androidx.datastore.core.DataStore<Preferences> by preferencesDataStore("userToken")
        /**
         * The activation status string written by saveActivationStatus is kept under this key.
         */
        private val USER_TOKEN_KEY = stringPreferencesKey("user_token")
        private val ACTIVATE_SWITCHER_STATE = booleanPreferencesKey("activate")
        private val CLAP_SWITCHER_STATE = booleanPreferencesKey("clap")
        private val WHISTLE_SWITCHER_STATE = booleanPreferencesKey("whistle")
        private val FLASH_SWITCHER_STATE = booleanPreferencesKey("flash")
        private val VIBRATE_SWITCHER_STATE = booleanPreferencesKey("vibrate")
        private val MUSIC_SWITCHER_STATE = booleanPreferencesKey("music")
    }

    /**
     * edit runs the block as an atomic read-modify-write and returns only after the change is
     * written, so a later read sees the new status.
     */
    suspend fun saveActivationStatus(status: String) {
        context.dataStore.edit { prefs ->
            prefs[USER_TOKEN_KEY] = status
        }
    }

    /**
     * A missing status reads as "Deactivated", so callers cannot tell it apart from a stored
     * "Deactivated".
     */
    val getActivationStatus: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[USER_TOKEN_KEY] ?: "Deactivated"
    }

    suspend fun setActivateSwitchState(state: Boolean) {
        context.dataStore.edit { prefs -> prefs[ACTIVATE_SWITCHER_STATE] = state }
    }

    /**
     * Each getter maps the whole Preferences, so an edit to any key re-emits here, possibly with
     * an unchanged value. An absent key reads as false, for example before the first
     * setActivateSwitchState call.
     */
    val getActivateSwitchState: Flow<Boolean> = context.dataStore.data
        .map { prefs ->
            prefs[ACTIVATE_SWITCHER_STATE] ?: false
        }

    suspend fun setClapSwitchState(state: Boolean) {
        context.dataStore.edit { prefs -> prefs[CLAP_SWITCHER_STATE] = state }
    }

    val getClapSwitchState: Flow<Boolean> = context.dataStore.data
        .map { prefs ->
            prefs[CLAP_SWITCHER_STATE] ?: false
        }

    suspend fun setWhistleSwitchState(state: Boolean) {
        context.dataStore.edit { prefs -> prefs[WHISTLE_SWITCHER_STATE] = state }
    }

    val getWhistleSwitchState: Flow<Boolean> = context.dataStore.data
        .map { prefs ->
            prefs[WHISTLE_SWITCHER_STATE] ?: false
        }

    suspend fun setFlashSwitchState(state: Boolean) {
        context.dataStore.edit { prefs -> prefs[FLASH_SWITCHER_STATE] = state }
    }

    val getFlashSwitchState: Flow<Boolean> = context.dataStore.data
        .map { prefs ->
            prefs[FLASH_SWITCHER_STATE] ?: false
        }

    suspend fun setVibrateSwitchState(state: Boolean) {
        context.dataStore.edit { prefs -> prefs[VIBRATE_SWITCHER_STATE] = state }
    }

    val getVibrateSwitchState: Flow<Boolean> = context.dataStore.data
        .map { prefs ->
            prefs[VIBRATE_SWITCHER_STATE] ?: false
        }

    suspend fun setMusicSwitchState(state: Boolean) {
        context.dataStore.edit { prefs -> prefs[MUSIC_SWITCHER_STATE] = state }
    }

    /**
     * Like the other flows, this one is cold: the file is read only when the flow is collected,
     * not when the property is created.
     */
    val getMusicSwitchState: Flow<Boolean> = context.dataStore.data
        .map { prefs ->
            prefs[MUSIC_SWITCHER_STATE] ?: false
        }

}
