/*
 * Recorder lifecycle states reported by onStateChanged and exposed as AudioRecorder.state.
 */
package com.valreria.audio.audiov3.audio.record

enum class AudioRecordState {
    UNINITIALIZED,
    INITIALIZED,
    STARTED,
    STOPPED;
}
