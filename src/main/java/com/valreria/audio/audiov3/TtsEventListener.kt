package com.valreria.audio.audiov3

/**
 * The TTS counterpart of AsrEventListener: the consumer hears each task's start, error, pause and
 * stop, and the audio as it arrives.
 */
interface TtsEventListener {
    fun onTtsStart(taskId: String)

    fun onTtsError(taskId: String)

    fun onTtsPause(taskId: String)

    fun onTtsStop(taskId: String)

    fun onTtsAudio(audio: ByteArray)
}
