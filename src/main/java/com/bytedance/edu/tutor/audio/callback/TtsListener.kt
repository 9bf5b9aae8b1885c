/*
 * Declares the speech-synthesis callbacks for start, cancel, stop, error, pause, resume, playback
 * start and finish, and the first package. Each receives the TtsSession for that task.
 */
package com.bytedance.edu.tutor.audio.callback

import com.bytedance.edu.tutor.audio.misc.TtsSession

interface TtsListener {

    fun onStart(ttsSession: TtsSession)

    fun onCancel(ttsSession: TtsSession)

    fun onStop(ttsSession: TtsSession)

    fun onError(ttsSession: TtsSession)

    fun onPause(ttsSession: TtsSession)

    fun onResume(ttsSession: TtsSession)

    fun onStartPlay(ttsSession: TtsSession)

    fun onFinishPlay(ttsSession: TtsSession)

    fun onFirstPackage(ttsSession: TtsSession)
}
