// Working replacement for Google Play services' fused location (play-services-location), which needs
// Play services on the device: this entry point hands out a client backed by Android's LocationManager.
package com.google.android.gms.location

import android.app.Activity

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient =
        FusedLocationProviderClient(activity)
}
