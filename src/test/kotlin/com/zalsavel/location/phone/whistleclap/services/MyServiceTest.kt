/*
 * Runs MyService under Robolectric with shadowed camera, media player, vibrator and microphone to
 * check which alerts a detection triggers. start writes the switch states to DataStore before
 * creating and starting the service, with vibrate always on. Detections are either called directly
 * on the service or produced by a Mic clap passing through the real detectors. After each test the
 * service is destroyed unless the test already did so, and the audio source is cleared.
 */
package com.zalsavel.location.phone.whistleclap.services

import android.app.Application
import android.app.Notification
import android.hardware.camera2.CameraManager
import android.media.RingtoneManager
import android.os.Vibrator
import androidx.test.core.app.ApplicationProvider
import com.zalsavel.location.phone.whistleclap.classes.Mic
import com.zalsavel.location.phone.whistleclap.classes.loud
import com.zalsavel.location.phone.whistleclap.classes.quiet
import com.zalsavel.location.phone.whistleclap.classes.waitFor
import com.zalsavel.location.phone.whistleclap.dataStore.DataStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.atomic.AtomicLong

@RunWith(RobolectricTestRunner::class)
class MyServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A new controller per test instance; service returns the same service object each time it is
     * read.
     */
    private val controller = Robolectric.buildService(MyService::class.java)
    private val service get() = controller.get()
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))
    private var destroyed = false

    @After
    fun tearDown() {
        if (!destroyed) controller.destroy()
        ShadowAudioRecord.clearSource()
    }

    private fun start(clap: Boolean, whistle: Boolean, flash: Boolean = false, music: Boolean = false) {
        runBlocking {
            DataStore(app).apply {
                setClapSwitchState(clap); setWhistleSwitchState(whistle)
                setFlashSwitchState(flash); setVibrateSwitchState(true); setMusicSwitchState(music)
            }
        }
        // startCommand(0, 1) passes no flags and start id 1.
        controller.create().startCommand(0, 1)
    }

    // A detection holds the service's gate for a second.
    private fun detect(d: MyService.() -> Unit) {
        service.d()
        // Waiting for job to return to null lets the gate open, so the next detection is not
        // absorbed by the previous one.
        waitFor { service.job == null }
    }

    @Test
    fun clapFlashesVibratesAndPlaysInTheForeground() {
        shadowOf(app.getSystemService(CameraManager::class.java))
            .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Registers a 1000 ms media entry for the default notification sound so the shadow player
        // can prepare it; the create listener captures the shadow of the player the service makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), ShadowMediaPlayer.MediaInfo(1000, 0))
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        start(clap = true, whistle = false, flash = true, music = true)
        val notification = shadowOf(service).lastForegroundNotification
        // The foreground notification must carry the ongoing-event flag.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags and Notification.FLAG_ONGOING_EVENT)

        service.onClapDetected()
        val camera = shadowOf(app.getSystemService(CameraManager::class.java))
        // Robolectric knows a torch mode only once it has been set.
        fun torch() = runCatching { camera.getTorchMode("0") }.getOrDefault(false)
        // The torch must turn on and then off, then the player must reach STARTED, and the
        // vibration pattern must be 0 ms delay followed by 1000 ms.
        waitFor { torch() }
        waitFor { !torch() }
        waitFor { player?.state == ShadowMediaPlayer.State.STARTED }
        assertArrayEquals(longArrayOf(0, 1000), vibrator.pattern)
    }

    @Test
    fun eachDetectionAlertsOnlyWithItsSwitch() {
        start(clap = false, whistle = true)
        detect { onWhistleDetected() }
        assertArrayEquals(longArrayOf(0, 1000), vibrator.pattern)

        // reset clears the recorded pattern, so null afterwards means nothing vibrated.
        ShadowVibrator.reset()
        detect { onClapDetected() }
        // The clap switch is off, so the clap gives nothing; turning the whistle switch off then
        // silences whistles too.
        assertNull(vibrator.pattern)
        runBlocking { DataStore(app).setWhistleSwitchState(false) }
        detect { onWhistleDetected() }
        assertNull(vibrator.pattern)
    }

    @Test
    fun clapFromMicrophoneVibratesUntilServiceStops() {
        val clapAt = AtomicLong(Long.MAX_VALUE)
        // Only the 22050 Hz stream carries the clap: 1102 loud samples, about 50 ms.
        val mic = Mic { rate, n -> if (rate == 22050 && n - clapAt.get() in 0 until 1102) loud() else quiet() }
        // 50 ms of clap, starting early in a buffer of 1024 samples, a few buffers ahead.
        fun clapSoon() = clapAt.set((mic.pos(22050) / 1024 + 4) * 1024 + 200)
        start(clap = true, whistle = false)
        // Started again while running: only the new detectors may hear the microphone.
        controller.startCommand(0, 2)
        clapSoon()
        waitFor { vibrator.pattern != null }
        waitFor { service.job == null }

        controller.destroy()
        destroyed = true
        ShadowVibrator.reset()
        clapSoon()
        // After destroy, 1.5 s of real time with a clap scheduled must leave the pattern null, so
        // no detector is still listening.
        Thread.sleep(1500)
        assertNull(vibrator.pattern)
    }
}
