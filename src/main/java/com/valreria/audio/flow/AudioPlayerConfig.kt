package com.valreria.audio.flow

import com.valreria.audio.audiov3.config.settings.basic.BasicAudioSettings

/**
 * Implements BasicAudioSettings so player settings can be passed wherever audio settings are
 * accepted.
 */
data class AudioPlayerConfig(
    override val sampleRate: Int,
    override val channel: Int,
    override val format: Int
) : BasicAudioSettings
