/*
 * Listens to the microphone on a background thread and reports percussive onsets, such as claps,
 * to a registered listener. The listener is read only when an onset fires, so it may be set before
 * or after starting.
 */
package com.zalsavel.location.phone.whistleclap.classes

import be.tarsos.dsp.AudioDispatcher
import be.tarsos.dsp.io.android.AudioDispatcherFactory
import be.tarsos.dsp.onsets.PercussionOnsetDetector
import com.zalsavel.location.phone.whistleclap.listeners.CustomListener

class ClapDetection {
    private var audioDispatcher: AudioDispatcher? = null
    private var customListener: CustomListener? = null


    fun initiateAudioDetectionForClap() {
        audioDispatcher = AudioDispatcherFactory.fromDefaultMicrophone(22050, 1024, 0)
        val clapListener = PercussionOnsetDetector(
            22050.0F, 1024,
            { time, salience ->
                customListener?.onClapDetected()
            }, 10.0, 4.0
        )
        audioDispatcher!!.addAudioProcessor(clapListener)
        // The dispatcher's processing loop runs on this thread, so onClapDetected is called off
        // the main thread.
        val audioThread = Thread(audioDispatcher, "Audio Dispatcher")
        audioThread.start()
    }

    fun terminateAudioDetectionForClap() {
        // Stopping the dispatcher ends its run loop on the audio thread and closes the microphone.
        audioDispatcher?.stop()
    }

    fun setOnClapListener(onClapListener: CustomListener?) {
        customListener = onClapListener
    }

}
