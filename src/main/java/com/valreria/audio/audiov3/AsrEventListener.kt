/*
 * Receives ASR callbacks for task start, audio, text, finish and errors.
 */
package com.valreria.audio.audiov3

interface AsrEventListener {
    fun onAsrAudio(audio: ByteArray)

    fun onAsrError(error: String)

    fun onAsrFinish(text: String)

    fun onAsrStart(taskId: String)

    fun onAsrText(text: String)
}
