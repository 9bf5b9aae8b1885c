/*
 * Lifecycle phases of an ASR task, passed to AsrListener.onLifeStateChange.
 */
package com.valreria.audio.audiov3.task.asr

enum class AsrLifeState {
    ASR_START,
    ASR_STOP,
    ASR_ERROR,
    ASR_RESULT
}
