package com.zalsavel.location.phone.whistleclap.classes

import com.zalsavel.location.phone.whistleclap.listeners.CustomListener
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Reads WhistleRecording's frames (44100 Hz mono PCM16, 1024 samples) and tells the listener when
 * they hold a whistle: one strong tone in the whistle band, carrying most of the frame's energy and
 * steady in pitch, over WHISTLE_FRAMES consecutive frames.
 */
class WhistleDetection(private val whistleRecording: WhistleRecording) : Thread("Whistle Detection") {

    companion object {
        private const val SAMPLE_RATE = 44100
        private const val FRAME_SIZE = 1024
        /** The whistle band, in Hz. */
        const val MIN_WHISTLE_HZ = 1000.0
        const val MAX_WHISTLE_HZ = 4000.0
        /** Consecutive whistle frames (about 23 ms each) that make a whistle. */
        const val WHISTLE_FRAMES = 6
        /** Share of the frame's energy the tone must carry. */
        const val MIN_TONE_SHARE = 0.6
        /** How far the pitch may move from one frame to the next, in FFT bins (43 Hz each). */
        private const val MAX_PITCH_STEP_BINS = 2
        /** Bins either side of the peak counted as the tone (the window spreads it). */
        private const val TONE_HALF_WIDTH_BINS = 3
    }

    @Volatile
    private var running = true
    private var customListener: CustomListener? = null
    private val window = DoubleArray(FRAME_SIZE) { 0.5 - 0.5 * cos(2 * PI * it / (FRAME_SIZE - 1)) }
    private val re = DoubleArray(FRAME_SIZE)
    private val im = DoubleArray(FRAME_SIZE)

    fun setOnWhistleListener(onWhistleListener: CustomListener?) {
        customListener = onWhistleListener
    }

    override fun run() {
        var whistleFrames = 0
        var lastPeakBin = -1
        while (running) {
            // Null when the frame is quiet.
            val frame = whistleRecording.getFrameBytesArray()
            val peakBin = if (frame == null) -1 else whistlePeakBin(frame)
            whistleFrames = when {
                peakBin < 0 -> 0
                whistleFrames > 0 && abs(peakBin - lastPeakBin) <= MAX_PITCH_STEP_BINS -> whistleFrames + 1
                else -> 1
            }
            lastPeakBin = peakBin
            if (whistleFrames >= WHISTLE_FRAMES && running) {
                customListener?.onWhistleDetected()
                whistleFrames = 0
            }
        }
    }

    fun stopDetection() {
        running = false
        whistleRecording.terminateWhistleRecording()
    }

    /** The FFT bin of the frame's whistle tone, or -1 when the frame holds none. */
    private fun whistlePeakBin(frame: ByteArray): Int {
        for (i in 0 until FRAME_SIZE) {
            // Little-endian signed 16-bit samples.
            val sample = (frame[2 * i + 1].toInt() shl 8) or (frame[2 * i].toInt() and 0xff)
            re[i] = sample * window[i]
            im[i] = 0.0
        }
        fft(re, im)
        val power = DoubleArray(FRAME_SIZE / 2) { re[it] * re[it] + im[it] * im[it] }
        val binHz = SAMPLE_RATE.toDouble() / FRAME_SIZE
        val low = (MIN_WHISTLE_HZ / binHz).toInt()
        val high = (MAX_WHISTLE_HZ / binHz).toInt()
        var peak = low
        for (bin in low..high) if (power[bin] > power[peak]) peak = bin
        // The DC bin is left out of the total.
        val total = power.sum() - power[0]
        var tone = 0.0
        for (bin in peak - TONE_HALF_WIDTH_BINS..peak + TONE_HALF_WIDTH_BINS) tone += power[bin]
        return if (total > 0 && tone / total >= MIN_TONE_SHARE) peak else -1
    }

    /** In-place radix-2 FFT; the size is a power of two. */
    private fun fft(re: DoubleArray, im: DoubleArray) {
        val n = re.size
        var j = 0
        for (i in 1 until n) {
            var bit = n shr 1
            while (j and bit != 0) {
                j = j xor bit
                bit = bit shr 1
            }
            j = j xor bit
            if (i < j) {
                re[i] = re[j].also { re[j] = re[i] }
                im[i] = im[j].also { im[j] = im[i] }
            }
        }
        var len = 2
        while (len <= n) {
            val angle = -2 * PI / len
            for (start in 0 until n step len) {
                for (k in 0 until len / 2) {
                    val wr = cos(angle * k)
                    val wi = sin(angle * k)
                    val a = start + k
                    val b = a + len / 2
                    val tr = re[b] * wr - im[b] * wi
                    val ti = re[b] * wi + im[b] * wr
                    re[b] = re[a] - tr
                    im[b] = im[a] - ti
                    re[a] += tr
                    im[a] += ti
                }
            }
            len = len shl 1
        }
    }
}
