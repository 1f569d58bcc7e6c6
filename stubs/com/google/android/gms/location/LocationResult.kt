// Working replacement for play-services-location's LocationResult: the fixes of one delivery, oldest first.
package com.google.android.gms.location

import android.location.Location

class LocationResult(val locations: List<Location>) {
    val lastLocation: Location?
        get() = locations.lastOrNull()
}
