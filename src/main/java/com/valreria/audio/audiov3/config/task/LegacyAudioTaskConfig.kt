/*
 * Has the same shape as the other task base; the TTS config extends this one.
 */
package com.valreria.audio.audiov3.config.task

abstract class LegacyAudioTaskConfig(
    open val sampleRate: Int,
    open val channelCount: Int,
    open val format: String,
    open val extraJsonConfig: String
) {
    companion object
}
