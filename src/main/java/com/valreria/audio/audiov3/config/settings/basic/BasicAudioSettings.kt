package com.valreria.audio.audiov3.config.settings.basic

/**
 * Core format values; ExtendedAudioSettings repeats these three and adds a frame size.
 */
interface BasicAudioSettings {

    fun getSampleRate(): Int

    fun getChannelCount(): Int

    fun getBitRate(): Int
}
