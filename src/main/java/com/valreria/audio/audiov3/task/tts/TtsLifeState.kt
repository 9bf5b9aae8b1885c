/*
 * Lifecycle phases of a TTS task, including pause, resume and playback start and finish.
 */
package com.valreria.audio.audiov3.task.tts

enum class TtsLifeState {
    TTS_START,
    TTS_STOP,
    TTS_ERROR,
    TTS_PAUSE,
    TTS_RESUME,
    TTS_START_PLAYING,
    TTS_FINISH_PLAYING
}
