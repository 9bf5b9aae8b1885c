/*
 * Declares the controls for a recorder (config, chunk listener, start, stop, release) and receives
 * its recorder listener events.
 */
package com.valreria.audio.call.record

interface RecordController : AudioRecordListener {

    fun setTimer(timer: AudioRecorderConfig)

    fun setDataListener(listener: ((AudioChunk, ByteArray) -> Unit)?)

    fun start()

    fun stop()

    fun release()
}
