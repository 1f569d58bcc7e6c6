/*
 * Builds a route screen where the user's last known location becomes the start point, a map tap
 * becomes the destination, and the device geocoder turns each point into an address. Each address
 * goes into Compose state shown in the text fields and into the two top-level strings, which
 * typing in a field also overwrites. The "Lets Go" card reads only those strings to build a
 * directions URL. The lookups run during composition, so any recomposition of the screen writes
 * the geocoded addresses back into both strings.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.util.Log

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.primary
import com.zalsavel.location.phone.whistleclap.ads.showInterstitial
import com.zalsavel.location.phone.whistleclap.extensions.toast
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Written by the text fields and the geocode callbacks and read by the Lets Go click, so whichever
 * wrote last wins; if nothing has written yet, this default text is what gets encoded into the
 * URL.
 */
var globalStartLocation: String = "No Address Given"
var globalDestinationLocation: String = "No Address Given"

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun RouteFinderContent(topBarTitle: String) {
    val activity = LocalContext.current as Activity
    val context = LocalContext.current
    // Both points start at 0,0 until the last location arrives or the map is tapped, so the
    // destination marker sits at 0,0 until the first tap.
    val startLocation = remember { mutableStateOf(LatLng(0.0, 0.0)) }
    val destinationLocation = remember { mutableStateOf(LatLng(0.0, 0.0)) }
    val startAddress = remember { mutableStateOf("Start") }
    val destinationAddress = remember { mutableStateOf("Destination") }

    // The back press shows an interstitial first, and activity.finish runs only in its completion
    // callback, so the screen closes only once that callback is called.
    BackHandler {
        showInterstitial(activity,
            context.getString(R.string.Intback1),
            true
        ) { activity.finish() }

    }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TopBarCommon(headingText = "Route Finder", true)
        NativeAd(context.getString(R.string.Native),false)
        // Passing true makes each field show the geocoded address it is given until the user first
        // types in it.
        TextFieldWithIcons("Start", startAddress.value, R.drawable.ic_my_location, true, "start")
        TextFieldWithIcons(
            "Destination",
            destinationAddress.value,
            R.drawable.ic_my_location,
            true,
            "end"
        )
        LocationPermission { isGranted ->
            pauseAppOpen = false
            if (isGranted) {
                fusedLocationClient=
                    LocationServices.getFusedLocationProviderClient(activity)
                locationCallback
                // The task can succeed with a null result when the device has no cached fix.
                fusedLocationClient!!.lastLocation
                    .addOnCompleteListener { task ->
                        // A failed task has no result to read; the start point stays as it is.
                        val location = if (task.isSuccessful) task.result else return@addOnCompleteListener

                        CoroutineScope(Dispatchers.IO).launch {
                            // With a null result, reading location.latitude throws, and this catch
                            // only prints a message, so the start stays at 0,0.
                            try {

                                startLocation.value = LatLng(
                                    location.latitude,
                                    location.longitude
                                )
                            }catch (e: NullPointerException) {
                                println("An error occurred: ${e.message}")
                            }

                        }
                    }
            } else {
                activity.toast("Need Permissions")
            }
        }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(10.dp, 2.dp),
            shape = RoundedCornerShape(5.dp),
            backgroundColor = primary,
            border = BorderStroke(1.dp, primary),
            onClick = {
                val mapUri = Uri.parse(
                    "http://maps.google.com/maps?f=d&hl=en&saddr=" + Uri.encode(globalStartLocation) + "&daddr=" + Uri.encode(globalDestinationLocation)
                )
                val mapIntent = Intent(Intent.ACTION_VIEW, mapUri)
                activity.startActivity(Intent.createChooser(mapIntent, "Select an application"))
            },
            content = {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp)
                ) {
                    Text(
                        modifier = Modifier
                            .padding(6.dp, 3.dp),
                        text = "Lets Go",
                        textAlign = TextAlign.Center,
                        style = androidx.compose.ui.text.TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.White
                        )
                    )
                }
            }
        )
        // A tap changes destinationLocation, which recomposes this screen and re-runs both address
        // lookups below.
        OnGoogleMap(startLocation.value, destinationLocation.value, newLatLng = { destination ->
            destinationLocation.value = destination
        })

        // Runs on every recomposition, not only when the point changes, so after a map tap any
        // text typed into the start field is replaced in globalStartLocation by the geocoded start
        // address.
        AddressFromLatLong(location = startLocation.value,
            newAddress = { address ->
                startAddress.value = address
                globalStartLocation = address
            }
        )
        AddressFromLatLong(location = destinationLocation.value,
            newAddress = { address ->
                destinationAddress.value = address
                globalDestinationLocation = address
            }
        )
    }
}

/**
 * Asks the geocoder for one result and passes its first address line to newAddress.
 * getFromLocation blocks and is called during composition on the calling thread. A null list fails
 * the !!, an empty list fails the [0] index, and the geocoder can also throw an I/O error; all of
 * these report "Address not available".
 */
@Composable
fun AddressFromLatLong(
    location: LatLng,
    newAddress: (String) -> Unit
) {

    val context = LocalContext.current
    val geocoder = Geocoder(context, Locale.getDefault())

    try {
        val address = geocoder.getFromLocation(
            location.latitude,
            location.longitude, 1 // Specify the number of results you want
        )!!
        Log.e("TAG", "AddressFromLatLong: $address")
        val addressString = address[0].getAddressLine(0)
        newAddress(addressString)

    } catch (e: Exception) {
        newAddress("Address not available")
    }
}

/**
 * Shows the geocoded address passed in as string until the first edit. After that it shows only
 * what the user types, and each keystroke also replaces one global, chosen by initialLocation:
 * "end" picks the destination and any other value picks the start.
 */
@Composable
fun TextFieldWithIcons(
    label: String,
    string: String,
    icon: Int,
    setEditField: Boolean = false,
    initialLocation: String
) {
    val inputText = remember { mutableStateOf("") }
    // remember has no key, so a later change to setEditField is ignored, and once the user has
    // typed, newer geocoded addresses no longer appear in this field.
    val isReadOnly = remember { mutableStateOf(setEditField) }

    // Shows the given text until the user types something
    val displayedText =
        if (isReadOnly.value) string else inputText.value

    OutlinedTextField(
        value = displayedText,
        onValueChange = { textInput ->
            isReadOnly.value = false
            inputText.value = textInput
            if (initialLocation.equals("end")) {
                globalDestinationLocation = textInput
            } else {
                globalStartLocation = textInput
            }
        }, modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 10.dp),
        readOnly = false,
        singleLine = false,

        label = {

            Text(
                label
            )
        },
        placeholder = {
            Text(label)
        },

        colors = TextFieldDefaults.outlinedTextFieldColors(
            cursorColor = primary,
            focusedBorderColor = primary,
            focusedLabelColor = primary,
        ), leadingIcon = {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.width(20.dp).height(20.dp)
            )
        }
    )
}

@Composable
fun OnGoogleMap(
    location: LatLng,
    destination: LatLng,
    newLatLng: (LatLng) -> Unit
) {
    // rememberSaveable with CameraPositionState.Saver keeps the camera across configuration
    // changes, and the initializer runs only when there is no saved state.
    val cameraPositionState = rememberSaveable(
        saver = CameraPositionState.Saver
    ) {
        CameraPositionState().also {
            it.position = CameraPosition.fromLatLngZoom(location, 16f)
        }
    }
    // Recentred at zoom 16 when the start point changes; a map tap or the user's pan and zoom
    // leave the camera where it is. The saved state supplies the first position.
    LaunchedEffect(location) {
        cameraPositionState.position = CameraPosition.fromLatLngZoom(location, 16f)
    }
    GoogleMap(
        modifier = Modifier.fillMaxSize(),
        cameraPositionState = cameraPositionState,
        onMapClick = { latLng ->
            newLatLng(latLng)
        }
    ) {
        // A new MarkerState is built on each recomposition, so both markers move to the latest
        // location and destination passed in.
        Marker(
            state = MarkerState(position = location),
            title = "Start"

        )
        Marker(
            state = MarkerState(position = destination),
            title = "Destination"

        )
    }
}
