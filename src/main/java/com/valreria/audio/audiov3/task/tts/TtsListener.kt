/*
 * Callback interface for TTS tasks: events, lifecycle and state changes, and audio chunks, where
 * lastPkg marks the final chunk.
 */
package com.valreria.audio.audiov3.task.tts

import com.valreria.audio.audiov3.tracing.TtsTracer

interface TtsListener {

    fun onEvent(
        event: TtsEventEnum,
        text: String = "",
        code: Int = -1,
        message: String = ""
    )

    fun onLifeStateChange(
        lifeState: TtsLifeState,
        taskId: String?,
        extraMap: Map<String, String>? = null
    )

    fun onStateChange(state: TtsState)

    fun onAudioData(
        data: ByteArray,
        lastPkg: Boolean
    )

    /**
     * Has an empty default body, so implementations need not accept a tracer.
     */
    fun setTracer(tracer: TtsTracer) {}
}
