/*
 * Shows a screen with a top bar, a native ad, an address card and a map centred on the device's
 * position. The screen closes itself when there is no internet connection. Once both location
 * permissions are held, the fused client is asked for its cached fix; when there is none, one
 * fresh high-accuracy fix is requested instead. Either result is written to the remembered
 * location state, which drives the reverse-geocoded address and the map camera and marker. The
 * top-level client and the pauseAppOpen flag are shared module state, overwritten on each pass
 * through this flow.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Looper
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.primary
import com.zalsavel.location.phone.whistleclap.ads.showInterstitial
import com.zalsavel.location.phone.whistleclap.extensions.isInternetAvailable
import com.zalsavel.location.phone.whistleclap.extensions.isLocationEnabled
import com.zalsavel.location.phone.whistleclap.extensions.toast
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Null until the permission-granted path first runs; after that it is replaced with a new client
 * both there and in newLocationData.
 */
var fusedLocationClient: FusedLocationProviderClient? = null
/**
 * Set true just before the permission dialog is launched and back to false once the location flow
 * starts.
 */
var pauseAppOpen = false
@Composable
fun MyLocationContent(topBarTitle: String) {
    // Starts at (0,0) and is only replaced when a fix arrives; the address card and the map both
    // read it.
    var location by remember {
        mutableStateOf(LatLng(0.0, 0.0))
    }
    val context = LocalContext.current
    val activity = LocalContext.current as Activity
    if (!context.isInternetAvailable()){
       activity.finish()
    }
    // A back press shows an interstitial first, and the activity is only finished in that call's
    // completion lambda.
    BackHandler {
        showInterstitial(activity,context.getString(R.string.Intback1),true){
            activity.finish()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TopBarCommon(headingText = topBarTitle, showBackIcon = true)
        NativeAd(id = context.getString(R.string.Native))
        if (context.isInternetAvailable()) {
            // LocationPermission invokes this with true during its own composition whenever both
            // permissions are held, so the body can run again on later recompositions, each time
            // creating a new client and a new lastLocation query.
            LocationPermission(permissionGranted = {
                if (it) {
                    context.isLocationEnabled { gpsOn ->
                        pauseAppOpen = false
                        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
                        locationCallback
                        // lastLocation only returns a fix the provider already holds, and it can
                        // complete with null.
                        val lastLocation: Task<Location> = fusedLocationClient!!.lastLocation
                        lastLocation.addOnCompleteListener { task ->
                            val result = if (task.isSuccessful) task.result else null
                            // Without a cached fix one fresh fix is requested and shown when it
                            // arrives; until then location keeps its previous value, (0,0) at first.
                            if (result == null) {
                                newLocationData(activity, object : LocationCallback() {
                                    override fun onLocationResult(locationResult: LocationResult) {
                                        locationResult.lastLocation?.let { location = LatLng(it.latitude, it.longitude) }
                                    }
                                })
                                return@addOnCompleteListener
                            }
                            // The state write goes through the Main dispatcher, and the new LatLng
                            // recomposes AddressText and OnGoogleMap.
                            CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    location = LatLng(result.latitude,result.longitude)
                                } catch (e: Exception) {
                                    e.message
                                }
                            }
                        }
                    }
                } else{
                    activity.toast("permission Not Granted")
                }
            })
            AddressText(location = location)
            OnGoogleMap(location = location)
        }else
            activity.finish()
    }

}

@Composable
fun LocationPermission(permissionGranted: (Boolean)->Unit) {

    var doesUserGiveTheLocationPermission by remember {
        mutableStateOf(false)
    }

    // allPermissionsGranted is true only when coarse and fine are both granted, so granting only
    // coarse still leads back to the request.
    val locationPermissionState = rememberMultiplePermissionsState(
        permissions = listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
    )
    if (locationPermissionState.allPermissionsGranted) {
        permissionGranted(true)
    } else {
        // The constant key makes the request launch once while this branch stays composed; the
        // user's answer updates the permission state and recomposes this function.
        LaunchedEffect(key1 = true) {
            pauseAppOpen = true
            locationPermissionState.launchMultiplePermissionRequest()
        }
    }
}

/**
 * Builds a high-accuracy request that asks for exactly one update, so the request finishes after
 * delivering one result without an explicit removeLocationUpdates. Looper.myLooper() delivers the
 * callback on the calling thread's looper, here the thread that ran the lastLocation completion
 * listener.
 */
private fun newLocationData(activity: Activity, callback: LocationCallback) {
    val mLocationRequest = LocationRequest()
    mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    mLocationRequest.interval = 5
    mLocationRequest.fastestInterval = 0
    mLocationRequest.numUpdates = 1
    fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
    fusedLocationClient?.requestLocationUpdates(
        mLocationRequest,
        callback,
        Looper.myLooper()
    )
}

val locationCallback: LocationCallback = object : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        val mLastLocation: Location? = locationResult.lastLocation
        ("" + mLastLocation?.latitude+" / "+mLastLocation?.longitude)
    }
}

/**
 * Reverse-geocodes the given coordinates on every composition and shows the first address line in
 * a bordered card; nothing is drawn when location is null.
 */
@Composable
fun AddressText(location: LatLng?) {
    val context = LocalContext.current
    var locationAddress by remember {
        mutableStateOf("Address not available")
    }
    val geocoder = Geocoder(context, Locale.getDefault())
    if (location != null) {
        // Asks for at most one result for the coordinates; a geocoder that fails (no backend or no
        // network) gives null.
        val addresses: MutableList<Address>? = try {
            geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
            null
        }
        // The remembered initial text is overwritten here before the card reads it. A null list
        // makes !! throw and an empty list makes [0] throw, and both cases end in the fallback
        // text instead of a crash.
        locationAddress = try {
            addresses!![0].getAddressLine(0)
        } catch (e: Exception) {
            "Address is not available"
        }
        // One value sets both the outer padding and the corner radius.
        val pd = 5
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(pd.dp),
            shape = RoundedCornerShape(pd.dp),
            border = BorderStroke(1.dp, primary),
            elevation = 10.dp
        ) {
            Text(
                text = locationAddress,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(5.dp),
                fontSize = 20.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Draws a full-size map whose camera and single marker both follow location.
 */
@Composable
fun OnGoogleMap(location:LatLng) {
    // Runs only when the state is first remembered: it places the camera at location with zoom 16.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(location, 16f)
    }
    // The remember block sets only the initial camera; this effect recenters at zoom 16 whenever
    // location changes, and leaves the user's pan and zoom alone otherwise.
    LaunchedEffect(location) {
        cameraPositionState.position = CameraPosition.fromLatLngZoom(location, 16f)
    }
    GoogleMap(
        modifier = Modifier.fillMaxSize(),
        cameraPositionState = cameraPositionState
    ) {
        // The MarkerState is rebuilt on each composition, so the marker moves as soon as location
        // changes.
        Marker(
            state = MarkerState(position = location)
        )
    }
}
