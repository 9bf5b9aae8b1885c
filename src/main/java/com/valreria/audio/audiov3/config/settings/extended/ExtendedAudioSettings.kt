/*
 * Declares the basic audio values as functions instead of properties, and adds frame size.
 */
package com.valreria.audio.audiov3.config.settings.extended

/**
 * 扩展选项
 */
interface ExtendedAudioSettings {
    fun getSampleRate(): Int

    fun getChannelCount(): Int

    fun getBitRate(): Int

    fun getFrameSize(): Int

}
