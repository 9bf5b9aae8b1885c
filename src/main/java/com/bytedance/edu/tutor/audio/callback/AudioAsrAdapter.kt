/*
 * Gives every AsrListener callback a default body, so subclasses override only the events they
 * handle. Start, cancel, stop, stream and result events are logged at debug level using the
 * session's data-class text, and errors are logged at error level. The waveform and volume
 * callbacks do nothing.
 */
package com.bytedance.edu.tutor.audio.callback

import com.bytedance.edu.tutor.audio.misc.AsrSession
import com.bytedance.edu.tutor.log.Logger2

abstract class AudioAsrAdapter: AsrListener {

    private val TAG = "AudioAsrAdapter"


    override fun onStart(asrSession: AsrSession) {
        Logger2.debug(TAG, "[onStart] asrSession=$asrSession")
    }

    override fun onCancel(asrSession: AsrSession) {
        Logger2.debug(TAG, "[onCancel] asrSession=$asrSession")
        
    }

    override fun onStop(asrSession: AsrSession) {
        Logger2.debug(TAG, "[onStop] asrSession=$asrSession")
    }

    override fun onError(asrSession: AsrSession) {
        Logger2.error(TAG, "[onError] asrSession=$asrSession")
    }

    override fun onStream(asrSession: AsrSession) {
        Logger2.debug(TAG, "[onStream] asrSession=$asrSession")
    }

    override fun onResult(asrSession: AsrSession) {
        Logger2.debug(TAG, "[onResult] asrSession=$asrSession")
    }

    /**
    声音波形回调
     */
    override fun onAudioWave(asrSession: AsrSession) {

    }

    /**
     * Empty by default, like onAudioWave, so a subclass that needs volume updates must override
     * it.
     */
    override fun onVolume(asrSession: AsrSession) {

    }
}
