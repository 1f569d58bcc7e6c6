/*
 * Captures 16-bit mono microphone audio at 44100 Hz and returns 2048-byte frames, dropping quiet
 * ones. The recorder is built on construction and must be started before reading; once termination
 * releases it, it cannot be restarted.
 */
package com.zalsavel.location.phone.whistleclap.classes

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.zalsavel.location.phone.whistleclap.extensions.shl
import kotlin.math.abs

class WhistleRecording {

    private val frameByteSize: Int = 2048
    val audioRecord: AudioRecord
    private var byteArray: ByteArray

    init {
        val sampleRate = 44100
        val channelMode = AudioFormat.CHANNEL_IN_MONO
        val encodingType = AudioFormat.ENCODING_PCM_16BIT
        val minBuffSize = AudioRecord.getMinBufferSize(
            sampleRate, channelMode, encodingType
        )
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate,
            channelMode,
            encodingType,
            minBuffSize
        )
        byteArray = ByteArray(frameByteSize)
    }

    fun initiateWhistleRecording() {
        try {
            audioRecord.startRecording()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun terminateWhistleRecording() {
        try {
            audioRecord.stop()
            audioRecord.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Returns null when the frame's average amplitude is below the threshold.
    fun getFrameBytesArray(): ByteArray? {
        audioRecord.read(byteArray, 0, frameByteSize)

        var j = 0
        for (i in 0 until frameByteSize step 2) {
            val buffer = (byteArray[i + 1].shl(8) or (byteArray[i].toInt() and 0xff)).toShort()
            j += abs(buffer.toInt())
        }
        // The magnitude sum is divided by 4096: with all 1024 samples at magnitude 120, the sum
        // 122880 gives 30 and the frame is kept, while 119 gives 29 and null. The returned array
        // is the shared buffer, overwritten by the next read.
        return if (j / frameByteSize / 2 < 30) null else byteArray
    }
}
