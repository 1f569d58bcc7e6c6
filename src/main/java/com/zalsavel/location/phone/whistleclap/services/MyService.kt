/*
 * Runs a foreground service that listens through the microphone for claps and whistles and answers
 * a detection with flash, vibration or music, each gated by a stored switch. onStartCommand
 * creates the notification channel and ongoing notification, replaces any running detectors,
 * starts both with this service as listener, then calls startForeground. Both detection callbacks
 * share the job field. Each run reads the switches through getValues before acting, and a
 * detection that arrives while job is non-null is dropped. onDestroy stops both detectors.
 */
package com.zalsavel.location.phone.whistleclap.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.MainActivity
import com.zalsavel.location.phone.whistleclap.classes.ClapDetection
import com.zalsavel.location.phone.whistleclap.classes.WhistleDetection
import com.zalsavel.location.phone.whistleclap.classes.WhistleRecording
import com.zalsavel.location.phone.whistleclap.dataStore.DataStore
import com.zalsavel.location.phone.whistleclap.extensions.flash
import com.zalsavel.location.phone.whistleclap.extensions.music
import com.zalsavel.location.phone.whistleclap.extensions.vibrate
import com.zalsavel.location.phone.whistleclap.listeners.CustomListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MyService : Service(), CustomListener {

    private var clapDetection: ClapDetection? = null
    private var whistleDetection: WhistleDetection? = null
    private var whistleRecording: WhistleRecording? = null
    /**
     * Assigned at the top of every onStartCommand, before either detector starts, so getValues can
     * always reach it from a callback.
     */
    lateinit var dataStore:DataStore

    /**
     * These five flags are overwritten by getValues at the start of each alert run and read right
     * after it returns.
     */
    var isFlashActivated = false
    var isVibrateActivated = false
    var isMusicActivated = false
    var isWhistleActivated = false
    var isClapActivated = false

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        dataStore = DataStore(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel("Channel ID", "Find My Phone", NotificationManager.IMPORTANCE_HIGH)
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Shadows the intent parameter. Tapping the notification opens MainActivity in a new task,
        // because CLEAR_TASK empties any existing one.
        val intent = Intent(this, MainActivity::class.java)
        intent.apply {
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_MUTABLE
        )
        val icon = BitmapFactory.decodeResource(this.resources,
            R.drawable.ic_activate_on
        )
        val notification = NotificationCompat.Builder(applicationContext, "Channel ID")
            .setContentTitle("Find My Phone")
            .setContentText("This app is currently using microphone to detect clap/whistle to find your phone if lost. Tap on the notification to deactivate the service")
            .setSubText("Service Activated")
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setLargeIcon(icon)
            .setColorized(true)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()
        // A start while running replaces the detectors, so the old ones release the microphone first.
        whistleDetection?.stopDetection()
        clapDetection?.terminateAudioDetectionForClap()
        startClapDetection()
        startWhistleDetection()
        // The notification id must be nonzero for startForeground. START_NOT_STICKY means the
        // system does not recreate the service after killing it.
        startForeground(12, notification)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopForeground(true)
        // Requires onStartCommand to have run, since both detectors are only created there.
        whistleDetection!!.stopDetection()
        clapDetection!!.terminateAudioDetectionForClap()
        stopSelf()
    }

    private fun startClapDetection() {
        clapDetection = ClapDetection()
        // The listener is attached after initiateAudioDetectionForClap, so this service receives
        // onClapDetected.
        clapDetection!!.initiateAudioDetectionForClap()
        clapDetection?.setOnClapListener(this)
    }

    /**
     * Non-null while an alert run is active, including its one-second pause. Both detection
     * callbacks check and set it.
     */
    var job:Job? = null

    override fun onClapDetected() {
        // A clap that arrives during an active run, whether started by a clap or a whistle, is
        // ignored rather than queued.
        if(job==null){
            job = CoroutineScope(Dispatchers.IO).launch {
                getValues()
                if(isClapActivated) {

                    if(isFlashActivated) flash(1, 1, 1)
                    if(isVibrateActivated) vibrate(1, 1, 1)
                    if(isMusicActivated) music(this@MyService)

                }
                // Keeps job non-null for one second after the alerts, so repeated claps or
                // whistles in that window trigger nothing.
                delay(1000)
            }.also {
                // Clears job when the coroutine ends for any reason, including cancellation or an
                // exception, so later detections can start a new run.
                it.invokeOnCompletion {
                    job = null
                }
            }
        }
    }

    // Reads the stored switch states into the activation flags and returns once all five are set
    private suspend fun getValues(){
        // The five inner async calls are children of this outer async. Its await therefore returns
        // only after each has taken the first value of its flow and set its flag. The reads run
        // concurrently on the main dispatcher while the caller waits on IO.
        CoroutineScope(Dispatchers.Main).async{
            dataStore.apply {
                async {
                    getClapSwitchState.first().let { values ->
                        isClapActivated = values
                    }
                }

                async {
                    getWhistleSwitchState.first().let { values ->
                        isWhistleActivated = values
                    }
                }

                async {
                    getFlashSwitchState.first().let { values ->
                        isFlashActivated = values
                    }
                }

                async {
                    getVibrateSwitchState.first().let { values ->
                        isVibrateActivated = values
                    }
                }

                async {
                    getMusicSwitchState.first().let { values ->
                        isMusicActivated = values
                    }
                }
            }

        }.await()
    }

    override fun onWhistleDetected() {
        if(job == null) {
            job = CoroutineScope(Dispatchers.IO).launch {
                getValues()
                // Same sequence as onClapDetected, but gated on the whistle switch instead of the
                // clap switch.
                if(isWhistleActivated) {
                    if(isFlashActivated) flash(1, 1, 1)
                    if(isVibrateActivated) vibrate(1, 1, 1)
                    if(isMusicActivated) music(this@MyService)
                }
                delay(1000)
            }.also {
                it.invokeOnCompletion {
                    job = null
                }
            }
        }
    }

    private fun startWhistleDetection(){
        whistleRecording = WhistleRecording()
        whistleRecording!!.initiateWhistleRecording()
        // The recording is initiated before WhistleDetection is built on it, and the listener is
        // attached before start.
        whistleDetection = WhistleDetection(whistleRecording!!)
        whistleDetection!!.setOnWhistleListener(this)
        whistleDetection?.start()
    }


}
