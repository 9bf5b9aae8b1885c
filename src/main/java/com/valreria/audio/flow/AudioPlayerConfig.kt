package com.valreria.audio.flow

import com.valreria.audio.audiov3.config.settings.basic.BasicAudioSettings

/**
 * Implements BasicAudioSettings so player settings can be passed wherever audio settings are
 * accepted. As in AudioPlayer, bitRate holds the rate in Hz and sampleRate the PCM encoding.
 */
data class AudioPlayerConfig(
    override val bitRate: Int,
    override val channelCount: Int,
    override val sampleRate: Int
) : BasicAudioSettings
