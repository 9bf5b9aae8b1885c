/*
 * A read-only property contract for the core numeric parameters of an audio stream.
 */
package com.valreria.audio.audiov3.config.settings.basic

interface BasicAudioSettings {

    val sampleRate: Int

    val channelCount: Int

    val bitRate: Int
}
