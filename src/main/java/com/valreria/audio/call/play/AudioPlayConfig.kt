/*
 * Immutable value holder for the integer settings that describe an audio output stream.
 */
package com.valreria.audio.call.play

data class AudioPlayConfig(
    val streamType: Int,
    val bufferSize: Int,
    val sampleRate: Int,
    val channelConfig: Int,
    val audioFormat: Int
)
