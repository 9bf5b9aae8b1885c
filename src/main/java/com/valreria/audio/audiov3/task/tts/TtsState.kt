/*
 * Coarse started or stopped state passed to TtsListener.onStateChange.
 */
package com.valreria.audio.audiov3.task.tts

enum class TtsState {
    TTS_STARTED,
    TTS_STOPPED
}
