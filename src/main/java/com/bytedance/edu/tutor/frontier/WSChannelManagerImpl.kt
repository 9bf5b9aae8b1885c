/*
 * Stores the latest WSChannel per id: setChannel replaces any channel with the same id, and
 * isConnected is false when none is stored.
 */
package com.bytedance.edu.tutor.frontier

import com.bytedance.common.wschannel.WSChannel

class WSChannelManagerImpl : IWSChannelManager {
    private val channelMap = mutableMapOf<Int, WSChannel>()

    override fun getChannel(channelId: Int): WSChannel? = channelMap[channelId]

    override fun setChannel(channel: WSChannel) {
        channelMap[channel.getChannelId()] = channel
    }

    override fun isConnected(channelId: Int): Boolean {
        return getChannel(channelId)?.isConnected() ?: false
    }
}
