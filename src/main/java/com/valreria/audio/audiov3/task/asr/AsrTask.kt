/*
 * Contract for one ASR task: start it, push audio with feedAudio, which may throw JSONException,
 * then stop, cancel or release it.
 */
package com.valreria.audio.audiov3.task.asr

import org.json.JSONException

interface AsrTask {

    fun start()

    fun setListener(listener: AsrListener?)

    @Throws(JSONException::class)
    fun feedAudio(
        data: ByteArray,
        offset: Int,
        length: Int
    ): Int

    fun stop()

    fun cancel()

    fun release()

    fun getResultData(): Any?

    fun getTimestamp(): Long

    fun isActive(): Boolean
}
