/*
 * Holds one playback frame: its format, a PCM buffer with its size, and an optional extra buffer
 * with its size.
 */
package com.valreria.im.internal.rtcsdk.engine

import java.nio.ByteBuffer

data class RtcAudioPlaybackFrame(
    val sampleRate: Int,
    val channel: Int,
    val dataSize: Int,
    val buffer: ByteBuffer,
    val extraSize: Int,
    val extra: ByteBuffer?,
)
