/*
 * Gives every TtsListener callback a default body that only logs the event with the session's
 * data-class text, so subclasses override just the events they need. Errors are logged at error
 * level. Every other event, including pause, resume, playback start and finish, and the first
 * package, is logged at debug level. Calling super from an override keeps this log line.
 */
package com.bytedance.edu.tutor.audio.callback

import com.bytedance.edu.tutor.audio.misc.TtsSession
import com.bytedance.edu.tutor.log.Logger2

abstract class AudioTtsAdapter: TtsListener {

    private val TAG = "AudioTtsAdapter"


    override fun onStart(ttsSession: TtsSession) {
        Logger2.debug(TAG, "[onStart] ttsSession=$ttsSession")
    }

    override fun onCancel(ttsSession: TtsSession) {
        Logger2.debug(TAG, "[onCancel] ttsSession=$ttsSession")
    }

    override fun onStop(ttsSession: TtsSession) {
        Logger2.debug(TAG, "[onStop] ttsSession=$ttsSession")
    }

    override fun onError(ttsSession: TtsSession) {
        Logger2.error(TAG, "[onError] ttsSession=$ttsSession")
    }

    override fun onPause(ttsSession: TtsSession) {
        Logger2.debug(TAG, "[onPause] ttsSession=$ttsSession")
    }

    override fun onResume(ttsSession: TtsSession) {
        Logger2.debug(TAG, "[onResume] ttsSession=$ttsSession")
    }

    override fun onStartPlay(ttsSession: TtsSession) {
        Logger2.debug(TAG, "[onStartPlay] ttsSession=$ttsSession")
    }

    override fun onFinishPlay(ttsSession: TtsSession) {
        Logger2.debug(TAG, "[onFinishPlay] ttsSession=$ttsSession")
    }

    override fun onFirstPackage(ttsSession: TtsSession) {
        Logger2.debug(TAG, "[onFirstPackage] ttsSession=$ttsSession")
    }


}
