// Working replacement for play-services-location's LocationCallback: receives the fixes that
// FusedLocationProviderClient.requestLocationUpdates delivers.
package com.google.android.gms.location

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}
