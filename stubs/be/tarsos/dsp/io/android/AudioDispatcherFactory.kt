// Working replacement for TarsosDSP's Android part (be.tarsos.dsp.io.android), which is not in the
// served TarsosDSP jar (com.github.axet:TarsosDSP). It opens the device microphone through
// android.media.AudioRecord (mono, 16-bit PCM at the given rate) and hands it to the real
// be.tarsos.dsp.AudioDispatcher as a TarsosDSPAudioInputStream. Only what ClapDetection calls.
package be.tarsos.dsp.io.android

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import be.tarsos.dsp.AudioDispatcher
import be.tarsos.dsp.io.TarsosDSPAudioFormat
import be.tarsos.dsp.io.TarsosDSPAudioInputStream

object AudioDispatcherFactory {

    /** A dispatcher over the microphone; stopping the dispatcher stops and releases the recorder. */
    @JvmStatic
    fun fromDefaultMicrophone(sampleRate: Int, audioBufferSize: Int, bufferOverlap: Int): AudioDispatcher {
        val minBufferSize = AudioRecord.getMinBufferSize(
            sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
        )
        // Room for at least one whole buffer of 16-bit samples.
        val recordBufferSize = maxOf(minBufferSize, audioBufferSize * 2)
        val audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, recordBufferSize
        )
        val format = TarsosDSPAudioFormat(sampleRate.toFloat(), 16, 1, true, false)
        audioRecord.startRecording()
        return AudioDispatcher(AudioRecordInputStream(audioRecord, format), audioBufferSize, bufferOverlap)
    }

    /** Little-endian signed PCM16 from an AudioRecord; the stream ends when the recorder fails. */
    private class AudioRecordInputStream(
        private val audioRecord: AudioRecord,
        private val format: TarsosDSPAudioFormat
    ) : TarsosDSPAudioInputStream {

        override fun read(b: ByteArray, off: Int, len: Int): Int {
            val read = audioRecord.read(b, off, len)
            return if (read < 0) -1 else read
        }

        override fun skip(bytesToSkip: Long): Long {
            val scratch = ByteArray(bytesToSkip.coerceAtMost(4096L).toInt())
            var skipped = 0L
            while (skipped < bytesToSkip) {
                val read = read(scratch, 0, minOf(scratch.size.toLong(), bytesToSkip - skipped).toInt())
                if (read <= 0) break
                skipped += read
            }
            return skipped
        }

        override fun close() {
            if (audioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) audioRecord.stop()
            audioRecord.release()
        }

        override fun getFormat(): TarsosDSPAudioFormat = format

        // A live source has no known length.
        override fun getFrameLength(): Long = -1
    }
}
