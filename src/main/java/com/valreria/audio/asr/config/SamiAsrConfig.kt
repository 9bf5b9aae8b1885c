/*
 * Immutable audio settings for ASR that return its four constructor values through the
 * ExtendedAudioSettings getters unchanged.
 */
package com.valreria.audio.asr.config

import com.valreria.audio.audiov3.config.settings.extended.ExtendedAudioSettings

/**
 * Values are stored as given, with no range checks.
 */
class SamiAsrConfig(
    private val bitRate: Int,
    private val channelCount: Int,
    private val sampleRate: Int,
    private val frameSize: Int
) : ExtendedAudioSettings {
    override fun getChannelCount(): Int = channelCount

    override fun getFrameSize(): Int = frameSize

    override fun getBitRate(): Int = bitRate

    override fun getSampleRate(): Int = sampleRate
}
