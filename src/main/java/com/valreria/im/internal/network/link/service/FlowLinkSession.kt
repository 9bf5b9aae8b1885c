/*
 * Declares the session contract: callers register LinkListener instances, set or update a
 * FrameHandler config, send messages or tagged stream frames, and toggle mute and audio; setMuted
 * may throw JSONException.
 */
package com.valreria.im.internal.network.link.service

import org.json.JSONException

interface FlowLinkSession {

    val sessionId: String

    val state: LinkState

    fun addListener(listener: LinkListener)

    fun removeListener(listener: LinkListener)

    fun setConfig(sessionConfig: FrameHandler)

    fun updateConfig(sessionConfig: FrameHandler)

    fun sendMessage(linkMessage: FlowLinkMessage)

    fun sendStreamFrame(streamData: ByteArray, tag: String, streamType: StreamType2)


    val roomId: String

    @Throws(JSONException::class)
    fun setMuted(mute: Boolean)

    fun setAudioEnabled(enabled: Boolean)
}
