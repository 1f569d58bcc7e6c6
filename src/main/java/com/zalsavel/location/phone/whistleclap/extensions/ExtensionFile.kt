/*
 * Helpers on Android contexts, activities and services for screen navigation, toasts, alerts by
 * vibration, torch flashes and notification sound, starting and stopping services, location and
 * network checks, and opening web pages. The vibration and torch helpers take their timings in
 * seconds and run on an IO coroutine that is not kept, so callers cannot cancel them. Service
 * start and stop both check first whether the service is already running. The location check
 * either calls back or shows a settings dialog and sets pauseAppOpen.
 */
package com.zalsavel.location.phone.whistleclap.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.location.LocationManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.provider.Settings
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.composables.pauseAppOpen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun Context.nextActivity(cls: Class<*>) {
    val intent = Intent(this, cls)
    this.startActivity(intent)
}

/**
 * The target activity can read the passed string under the "activity" extra key.
 */
fun Context.nextActivity(cls: Class<*>, string: String) {
    val intent = Intent(this, cls)
    intent.putExtra("activity", string)
    this.startActivity(intent)
}

fun Context.toast(string: String) {
    Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
}

fun Activity.setNavigationBarColor() {
    val color = resources.getColor(R.color.primary)
    window.navigationBarColor = color
}

fun Service.vibrate(duration: Long, delay: Long, repeat: Int) {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    // Seconds become milliseconds. For example, duration 2, delay 1 and repeat 2 give pattern2 =
    // [0, 2000, 1000, 2000]: no wait, buzz 2 s, pause 1 s, buzz 2 s.
    val time = duration * 1000
    val delay1 = delay * 1000
    val pattern = longArrayOf(0, time)
    val pattern2 = longArrayOf(0, time, delay1, time)
    val pattern3 = longArrayOf(0, time, delay1, time, delay1, time)
    val pattern4 = longArrayOf(0, time, delay1, time, delay1, time, delay1, time)
    // Any repeat other than 1, 2 or 3, including 0 or a negative value, selects the four-pulse
    // pattern. The -1 repeat index plays the pattern once without looping.
    CoroutineScope(Dispatchers.IO).launch {
        @Suppress("DEPRECATION")
        vibrator.vibrate(
            if (repeat == 1) pattern
            else if (repeat == 2) pattern2
            else if (repeat == 3) pattern3
            else pattern4, -1
        )
        kotlinx.coroutines.delay(2000)
    }
}

@SuppressLint("MissingPermission")
fun Service.flash(duration: Long, delay: Long, repeat: Int) {
    val cameraManager = getSystemService(Service.CAMERA_SERVICE) as CameraManager
    val cameraId: String
    // The first listed camera drives the torch; an empty camera list throws here, before the
    // coroutine starts.
    cameraId = cameraManager.cameraIdList[0]
    CoroutineScope(Dispatchers.IO).launch {
        // A repeat of 0 or less skips the loop. Each pass keeps the torch on for duration seconds
        // and off for delay seconds, so repeat 2 with 1 s each takes 4 s before the final 2 s
        // wait.
        for (i in 1..repeat) {
            cameraManager.setTorchMode(cameraId, true)
            kotlinx.coroutines.delay(duration * 1000)
            cameraManager.setTorchMode(cameraId, false)
            kotlinx.coroutines.delay(delay * 1000)
        }
        kotlinx.coroutines.delay(2000)
    }
}

fun Service.music(context: Context) {
    val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    // create gives null when the sound can't be played (no notification sound set); the player is
    // released once it has played.
    val newSound: MediaPlayer? = MediaPlayer.create(context, sound)
    newSound?.setOnCompletionListener { it.release() }
    newSound?.start()
}

fun Activity.startService(context: Context, cls: Class<*>) {
    // A running instance is stopped first, so the following call starts it anew.
    if (isMyServiceRunning(cls)) {
        stopService(Intent(context, cls))
    }
    // From Android O on, the service is started as a foreground service and must call
    // startForeground soon after it starts.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ContextCompat.startForegroundService(
            context, Intent(
                context,
                cls
            )
        )
    } else {
        startService(Intent(context, cls))
    }
}

fun Activity.stopService(context: Context, cls: Class<*>) {
    if (isMyServiceRunning(cls)) {
        val stopIntent = Intent(context, cls)
        stopService(stopIntent)
    }
}

@Suppress("DEPRECATION")
fun Activity.isMyServiceRunning(cls: Class<*>): Boolean {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Matches on the fully qualified class name. On Android O and later this list holds only the
    // caller's own services.
    for (service in manager.getRunningServices(Int.MAX_VALUE)) {
        if (cls.name == service.service.className) {
            return true
        }
    }
    return false
}

fun Context.isLocationEnabled(onEnabled: (Boolean) -> Unit) {
    var gpsEnabled = false
    var networkEnabled = false

    // Each provider is checked in its own try, so a failure leaves only that flag false. A null
    // manager makes both checks fail, which leaves both flags false.
    val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    try {
        gpsEnabled = lm!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    try {
        networkEnabled = lm!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    // With both providers off, onEnabled is not called. It is only ever passed true.
    if (!gpsEnabled && !networkEnabled) {
        AlertDialog.Builder(this).setMessage("GPS Enable")
            .setPositiveButton("Settings",
                DialogInterface.OnClickListener { _, _ ->
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                })
            .setNegativeButton("Cancel", null)
            .show()
        pauseAppOpen = true
    } else {
        onEnabled(true)
    }
}


// function to open app webPage

fun Context.openAppWebPage(activity: Activity, url: String) {
    var webPage = Uri.parse(url)

    // Ensure the URL has a proper scheme
    if (!url.startsWith("http://") && !url.startsWith("https://")) {
        webPage = Uri.parse("http://$url")
    }

    val intent = Intent(Intent.ACTION_VIEW, webPage)

    // If no app can handle the view intent, nothing happens.
    if (intent.resolveActivity(packageManager) != null) {
        activity.startActivity(intent)
    }
}

fun Context.isInternetAvailable(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Returns false when there is no active network or no capabilities for it. Otherwise it
    // returns true only for Wi-Fi, cellular or Ethernet transport.
    val network = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
}

/**
 * The byte is widened to Int with its sign before shifting, so (-1).toByte().shl(4) gives -16.
 */
fun Byte.shl(that: Int): Int = this.toInt() shl that
