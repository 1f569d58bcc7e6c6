/*
 * Wraps Firebase Remote Config to look up a string by key and pass it to a callback once
 * fetch-and-activate completes. Construction first applies fetch settings and in-app defaults.
 */
package com.zalsavel.location.phone.whistleclap.ads

import com.zalsavel.location.phone.whistleclap.R
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

class RemoteConfigClass {
    private val remoteConfig = Firebase.remoteConfig

    init {
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 10
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_default)
    }

    fun keyForRemoteConfig(adIdName: String, onSuccess: (String) -> Unit) {
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val adId = remoteConfig.getString(adIdName)
                    onSuccess(adId)
                } else {
                    // A failed fetch still calls the callback, passing "0" instead of a value, so
                    // callers must treat "0" as absent.
                    onSuccess("0")
                }
            }
    }

}
