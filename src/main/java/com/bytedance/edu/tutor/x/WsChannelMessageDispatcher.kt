package com.bytedance.edu.tutor.x

import com.bytedance.common.wschannel.model.WsChannelMsg
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listeners run in registration order on the calling thread; remove drops only the first
 * occurrence. Dispatch iterates over a snapshot, so a listener added on another thread meanwhile
 * does not break it.
 */
object WsChannelMessageDispatcher {
    private val listeners = CopyOnWriteArrayList<WsChannelMessageListener>()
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
