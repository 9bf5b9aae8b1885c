/*
 * Declares a recording engine's lifecycle: init with an optional config and chunk callback,
 * prepare reporting exceptions through its callback, then cancel or release.
 */
package com.valreria.audio.call.record

import com.valreria.audio.call.aec.AecProcessor2

interface RecordEngine {

    fun cancel()

    fun init(config: AudioRecorderConfig? = null,
             callback: ((AudioChunk, ByteArray) -> Unit)?)

    fun prepare(callback: (ex: Exception) -> Unit): Boolean

    fun getAecProcessor(): AecProcessor2?

    fun release()
}
