/*
 * Callback for recorder errors, state changes and captured audio byte ranges.
 */
package com.valreria.audio.call.record

interface AudioRecordListener {
    fun onError(error: AudioRecordErrorEnum)

    fun onStateChanged(state: AudioRecordState)

    fun onAudioData(data: ByteArray, offset: Int, length: Int)
}
