/*
 * Adapts the call SDK's event registry to two app-wide buses. JSON event listeners go to
 * JsonEventBus, and raw channel-message listeners go to WsChannelMessageDispatcher. Removal must
 * pass the same listener instance to the matching unregister method, or the bus keeps it. Only the
 * two removal paths log, tagged with serviceName.
 */
package com.bytedance.edu.tutor.call.deps

import com.bytedance.common.wschannel.WSChannel
import com.bytedance.edu.tutor.call.config.HippoCallLogger
import com.bytedance.edu.tutor.call.a.CallEventRegistry
import com.bytedance.edu.tutor.frontier.IWSChannelManager
import com.bytedance.edu.tutor.x.JsonEventBus
import com.bytedance.edu.tutor.x.JsonEventListener
import com.bytedance.edu.tutor.x.WsChannelMessageDispatcher
import com.bytedance.edu.tutor.x.WsChannelMessageListener
import com.bytedance.news.common.service.manager.lookup.getService

class FrontierChannelDepend(
    channelId: Int
) : CallEventRegistry {
    @JvmField
    val channelId: Int
    private val serviceName = "SdkFrontierService"
    /**
     * 前端创建好的通讯管道
     * */
    private val channel: WSChannel? = getService<IWSChannelManager>()?.getChannel(2)

    init {
        this.channelId = channelId
    }

    override fun registerSink(listener: JsonEventListener) {
        JsonEventBus.addListener(listener)
    }

    override fun registerMonitor(listener: WsChannelMessageListener) {
        WsChannelMessageDispatcher.addListener(listener)
    }

    /**
     * 移除字节数据监听
     * */
    override fun unregisterBytesListener(listener: WsChannelMessageListener) {
        HippoCallLogger.instance.info(serviceName,"[unregisterBytesListener] listener=$listener")
        WsChannelMessageDispatcher.removeListener(listener)
    }

    /**
     * 移除状态监听
     * */
    override fun unregisterStateListener(listener: JsonEventListener) {
        HippoCallLogger.instance.info(serviceName,"[unregisterStateListener] listener=$listener")
        JsonEventBus.removeListener(listener)
    }
}
