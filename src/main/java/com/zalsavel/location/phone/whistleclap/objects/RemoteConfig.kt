package com.zalsavel.location.phone.whistleclap.objects

import com.zalsavel.location.phone.whistleclap.ads.RemoteConfigClass

/**
 * Hands out the one RemoteConfigClass of the process, made on first use.
 */
object RemoteConfig {

    private val remoteConfigClass by lazy { RemoteConfigClass() }

    fun remoteConfig(): RemoteConfigClass = remoteConfigClass
}
