/*
 * Declares audio I/O hooks that switch capture and playback on or off, push or play raw PCM bytes,
 * and receive frames.
 */
package com.valreria.im.internal.rtcsdk.engine

import com.valreria.im.service.audio.Frame

interface AudioIo {
    fun setCapturing(capturing: Boolean)
    fun pushPcm(data: ByteArray)
    fun setPlaying(playing: Boolean)
    fun playPcm(data: ByteArray)
    fun onAudioFrame(frame: Frame)
}
