/*
 * Declares the callback that WsChannelMessageDispatcher invokes for each received message.
 */
package com.bytedance.edu.tutor.x

import com.bytedance.common.wschannel.model.WsChannelMsg

interface WsChannelMessageListener {
    fun onMessage(wsChannelMsg: WsChannelMsg)
}
