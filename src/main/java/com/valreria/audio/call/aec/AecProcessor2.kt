package com.valreria.audio.call.aec

/**
 * Echo cancelling of the recorder: played audio is cached as reference, and microphone data is
 * cleaned against it.
 */
interface AecProcessor2 {
    fun init(onAudioDataReceived: (ByteArray?) -> Unit)

    fun cacheRefData(originData: ByteArray)

    fun onMicData(data: ByteArray)

    fun release(destroyEngine: Boolean)

    fun clear(caller: String, fromAsr: Boolean = false)

    fun unMute()

    fun pause(caller: String)

    fun resume(caller: String)

    fun onPlaybackStart()

    fun onPlaybackStop()

    fun onFirstFrame()
}
