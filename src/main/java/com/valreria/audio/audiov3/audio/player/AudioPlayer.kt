/*
 * Declares an audio output contract: a tracer, a listener and basic settings are set on it, start,
 * pause, resume and stop drive playback, and write passes in byte ranges.
 */
package com.valreria.audio.audiov3.audio.player

import com.valreria.audio.audiov3.config.settings.basic.BasicAudioSettings
import com.valreria.audio.audiov3.tracing.TtsTracer

interface AudioPlayer {

    fun setTracer(tracer: TtsTracer)

    fun setListener(listener: AudioPlayerListener)

    fun setConfig(config: BasicAudioSettings)

    fun start()

    fun pause()

    fun resume()

    fun stop()

    fun write(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int)

    fun getBufferSize(): Int

    fun getState(): AudioPlayerState

    fun isPlaying(): Boolean
}
