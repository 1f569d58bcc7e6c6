// Working replacement for play-services-location's FusedLocationProviderClient: answers from Android's
// LocationManager (the GPS and network providers) instead of Google Play services' fused provider.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The newest last known fix of the GPS or network provider; the task's result is null when neither has one. */
    val lastLocation: Task<Location>
        @SuppressLint("MissingPermission")
        get() {
            val source = TaskCompletionSource<Location>()
            try {
                source.setResult(
                    listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                        .filter { it in manager.allProviders }
                        .mapNotNull { manager.getLastKnownLocation(it) }
                        .maxByOrNull { it.elapsedRealtimeNanos }
                )
            } catch (e: SecurityException) {
                source.setException(e)
            }
            return source.task
        }

    /**
     * Delivers fixes of the provider the request's priority asks for (GPS for high accuracy while it is on,
     * else network) to the callback on the looper (the main one when null), until numUpdates have arrived.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        val provider =
            if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY &&
                manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            ) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        val listener = object : LocationListener {
            var delivered = 0
            override fun onLocationChanged(location: Location) {
                if (++delivered >= request.numUpdates) manager.removeUpdates(this)
                callback.onLocationResult(LocationResult(listOf(location)))
            }
        }
        return try {
            manager.requestLocationUpdates(
                provider, request.interval, 0f, listener, looper ?: Looper.getMainLooper()
            )
            Tasks.forResult(null)
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }
    }
}
