/*
 * Contract for a TTS task that is started with a config and an optional tracer, then paused,
 * resumed, stopped or cancelled; text can also be streamed in through appendText with START,
 * APPEND and END types.
 */
package com.valreria.audio.audiov3.task.tts

import com.valreria.audio.audiov3.config.task.LegacyAudioTaskConfig
import com.valreria.audio.audiov3.config.task.sami.tts.SamiTtsConfig
import com.valreria.audio.audiov3.tracing.TtsTracer

interface TtsTask {

    fun getTracerConfig(): SamiTtsConfig?

    fun start(
        config: LegacyAudioTaskConfig,
        tracer: TtsTracer?
    )

    fun pause()

    fun resume()

    fun stop()

    fun cancel()

    fun appendText(
        type: TtsStreamType,
        target: String
    )

    /**
     * setListener takes a non-null listener while getListener may return null, so callers must
     * handle the case where none has been set.
     */
    fun setListener(listener: TtsListener)

    fun getListener(): TtsListener?

    fun setVolume(volume: Int) {
    }
}
