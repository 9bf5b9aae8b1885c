/*
 * Declares the contract for one audio session. It covers start, stop and finish, the state query,
 * and three separate add/remove registries for ConnectionStateListener, FrameReceiver and
 * LLMSessionListener. It also covers the outgoing paths for signals, frames and JSON messages.
 */
package com.valreria.im.internal.audio.ability

import com.valreria.im.internal.audio.context.SessionState
import com.valreria.im.internal.audio.proto.vui.VuiCmd.CommonSignalType
import com.valreria.im.service.audio.ConnectionStateListener
import com.valreria.im.service.audio.Frame
import com.valreria.im.service.audio.FrameReceiver
import com.valreria.im.service.audio.LLMSessionListener
import org.json.JSONException
import org.json.JSONObject

interface AudioSessionController {
    /**
     * Start audio session.
     */
    fun start()

    /**
     * Stop audio session.
     */
    fun stop()

    /**
     * Finish audio session.
     */
    @Throws(JSONException::class)
    fun finish()

    /**
     * Returns the current SessionState. INIT and IDLE carry available = false; every other state
     * carries true.
     */
    fun getState(): SessionState

    /**
     * Add Connection State Listener
     */

    fun addListener(listener: ConnectionStateListener)

    fun removeListener(listener: ConnectionStateListener)

    fun addCallback(callback: FrameReceiver)

    fun removeCallback(callback: FrameReceiver)

    fun addStateListener(listener: LLMSessionListener)

    fun removeStateListener(listener: LLMSessionListener)

    /**
     * The extra payload may be null when a signal needs no extra data.
     */
    fun sendSignal(signalType: CommonSignalType, extra: JSONObject?)


    fun sendFrame(frame: Frame)

    fun sendMessage(message: JSONObject?)
}
