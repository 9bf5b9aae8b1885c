/*
 * Service contract for looking up WSChannel instances by channel id and checking whether one is
 * connected.
 */
package com.bytedance.edu.tutor.frontier

import com.bytedance.common.wschannel.WSChannel
import com.bytedance.news.common.service.manager.IService

interface IWSChannelManager : IService {
    fun getChannel(channelId: Int): WSChannel?
    fun setChannel(channel: WSChannel)
    fun isConnected(channelId: Int): Boolean
}
