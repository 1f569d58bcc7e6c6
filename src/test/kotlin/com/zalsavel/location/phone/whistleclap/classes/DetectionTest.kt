/*
 * Feeds synthetic audio into Robolectric's AudioRecord shadow and checks that the clap and whistle
 * detectors report to a listener only for the matching sound, then stop their threads. Mic
 * installs a source provider that computes each 16-bit sample from its index, with a separate
 * counter per sample rate. Heard counts the callbacks, and waitFor polls a condition while running
 * the main looper. The random generator has a fixed seed, so the noise is the same on every run.
 */
package com.zalsavel.location.phone.whistleclap.classes

import android.os.Looper
import com.zalsavel.location.phone.whistleclap.listeners.CustomListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.PI
import kotlin.math.sin

private val rnd = Random(7)
/**
 * quiet gives noise in −40..40, loud gives values in −20000..20000, and tone gives an
 * 8000-amplitude sine of hz at sample index n.
 */
fun quiet() = rnd.nextInt(81) - 40
fun loud() = rnd.nextInt(40001) - 20000
fun tone(hz: Double, rate: Int, n: Long) = (8000 * sin(2 * PI * hz * n / rate)).toInt()

/** Feeds every AudioRecord sample n at its rate from signal(rate, n), little-endian PCM16. */
class Mic(private val signal: (Int, Long) -> Int) {
    // One counter per sample rate, so recorders at different rates each follow their own timeline;
    // pos reports how many samples a rate has had read.
    private val read = ConcurrentHashMap<Int, AtomicLong>()
    fun pos(rate: Int) = read[rate]?.get() ?: 0L

    init {
        ShadowAudioRecord.setSourceProvider { rec ->
            val n = read.getOrPut(rec.sampleRate) { AtomicLong() }
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(b: ByteArray, off: Int, size: Int, blocking: Boolean): Int {
                    // Each sample fills two bytes, low byte first. size / 2 * 2 drops an odd
                    // trailing byte, so a request for 1025 bytes returns 1024.
                    for (i in 0 until size / 2) {
                        val s = signal(rec.sampleRate, n.getAndIncrement())
                        b[off + 2 * i] = s.toByte()
                        b[off + 2 * i + 1] = (s shr 8).toByte()
                    }
                    return size / 2 * 2
                }
            }
        }
    }
}

class Heard : CustomListener {
    val claps = AtomicInteger()
    val whistles = AtomicInteger()
    override fun onClapDetected() { claps.incrementAndGet() }
    override fun onWhistleDetected() { whistles.incrementAndGet() }
}

/** Waits for cond, running the main looper's due tasks meanwhile. */
fun waitFor(ms: Long = 5000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!cond()) {
        // check throws IllegalStateException once ms of wall time have passed.
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

@RunWith(RobolectricTestRunner::class)
class DetectionTest {
    private val heard = Heard()

    @After
    fun clear() = ShadowAudioRecord.clearSource()

    /**
     * The detector runs on a thread named "Audio Dispatcher", so its absence shows that
     * termination ended that thread.
     */
    private fun dispatcherAlive() = Thread.getAllStackTraces().keys.any { it.name == "Audio Dispatcher" }

    @Test
    fun clapReachesListenerOnceAndDetectionStops() {
        // TarsosDSP's detector sees a clap that starts in the first half of a buffer (of 1024 samples).
        Mic { rate, n -> if (n in rate * 30L / 100 until rate * 35L / 100) loud() else quiet() }
        val clap = ClapDetection()
        clap.setOnClapListener(heard)
        clap.initiateAudioDetectionForClap()
        waitFor { heard.claps.get() > 0 }
        clap.terminateAudioDetectionForClap()
        waitFor { !dispatcherAlive() }
        // Exactly one clap is expected, since the burst occurs once and only noise follows.
        assertEquals(1, heard.claps.get())
        assertEquals(0, heard.whistles.get())
    }

    @Test
    fun whistleReachesListenerAndDetectionStops() {
        // From 0.3 s to 0.8 s a 2000 Hz tone rides on the noise.
        Mic { rate, n -> if (n in rate * 3L / 10 until rate * 8L / 10) tone(2000.0, rate, n) + quiet() else quiet() }
        val recording = WhistleRecording()
        recording.initiateWhistleRecording()
        // WhistleDetection reads from the recording started above and runs as its own thread.
        val whistle = WhistleDetection(recording)
        whistle.setOnWhistleListener(heard)
        whistle.start()
        waitFor { heard.whistles.get() > 0 }
        whistle.stopDetection()
        // Joins with a 2 s limit; isAlive being false shows that stopDetection ended the run loop.
        whistle.join(2000)
        assertEquals(false, whistle.isAlive)
        assertEquals(0, heard.claps.get())
    }

    @Test
    fun quietAndHumReachNeither() {
        for (signal in listOf({ _: Int, _: Long -> quiet() }, { rate: Int, n: Long -> tone(150.0, rate, n) + quiet() })) {
            // Each new Mic replaces the source provider, so its per-rate counters start at zero.
            val mic = Mic(signal)
            val clap = ClapDetection().apply { setOnClapListener(heard); initiateAudioDetectionForClap() }
            val recording = WhistleRecording().apply { initiateWhistleRecording() }
            val whistle = WhistleDetection(recording).apply { setOnWhistleListener(heard); start() }
            // Three seconds of audio through each detector.
            waitFor { mic.pos(22050) > 3 * 22050 && mic.pos(44100) > 3 * 44100 }
            clap.terminateAudioDetectionForClap()
            whistle.stopDetection()
            whistle.join(2000)
            // heard is shared across both passes, so a zero sum covers the silence and the 150 Hz
            // hum.
            assertEquals(0, heard.claps.get() + heard.whistles.get())
        }
    }
}
