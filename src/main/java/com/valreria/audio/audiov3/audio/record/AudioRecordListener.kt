/*
 * Recorder callbacks for captured byte ranges, errors and state changes.
 */
package com.valreria.audio.audiov3.audio.record

interface AudioRecordListener {

    fun onAudioData(data: ByteArray, offsetInBytes: Int, sizeInBytes: Int)

    fun onError(error: AudioRecordErrorEnum)

    fun onStateChanged(state: AudioRecordState)
}
