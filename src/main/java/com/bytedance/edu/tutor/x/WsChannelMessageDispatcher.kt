package com.bytedance.edu.tutor.x

import com.bytedance.common.wschannel.model.WsChannelMsg

/**
 * Listeners run in registration order on the calling thread; remove drops only the first
 * occurrence.
 */
object WsChannelMessageDispatcher {
    private val listeners = mutableListOf<WsChannelMessageListener>()
    fun dispatch(wsChannelMsg: WsChannelMsg) {
        listeners.forEach { it.onMessage(wsChannelMsg) }
    }

    fun addListener(listener: WsChannelMessageListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: WsChannelMessageListener) {
        listeners.remove(listener)
    }
}
