// Working replacement for play-services-location's LocationRequest: the settings a request carries to
// FusedLocationProviderClient.requestLocationUpdates (intervals in milliseconds).
package com.google.android.gms.location

class LocationRequest {
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY
    var interval: Long = 3_600_000
    var fastestInterval: Long = 600_000
    var numUpdates: Int = Int.MAX_VALUE

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
    }
}
