/*
 * Declares a recorder contract that also extends AudioRecordListener, so a recorder can itself
 * receive data, error and state callbacks alongside config, start, read, stop and release.
 */
package com.valreria.audio.audiov3.audio.record

import com.valreria.audio.audiov3.config.settings.extended.ExtendedAudioSettings

interface AudioRecorder : AudioRecordListener {

    fun setConfig(config: ExtendedAudioSettings)

    fun start()

    fun read(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int): Int

    fun getAmplitudeAt(time: Long): Double

    val state: AudioRecordState

    fun stop()

    fun release()

    fun getRecordedLength(): Int
}
