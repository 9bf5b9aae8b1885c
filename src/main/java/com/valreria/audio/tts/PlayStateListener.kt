/*
 * Callback contract reporting play state changes and per-segment TTS results, optionally with a
 * duration.
 */
package com.valreria.audio.tts

interface PlayStateListener {
    fun onPlayStateChanged(playState: PlayStateEnum)
    fun onTtsResult(
        success: Boolean, requestKey: String?, segmentId: String
    )

    fun onTtsResultWithDuration(
        success: Boolean, requestKey: String?, segmentId: String, duration: Long
    )
}
