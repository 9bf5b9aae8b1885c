/*
 * Receives recorded audio bytes with their count from the recorder engine.
 */
package com.valreria.audio.record

fun interface AudioDataListener {
    fun onAudioData(data: ByteArray, length: Int)
}
