package com.edu.k12.tutor.startup.initializers

import com.bytedance.common.wschannel.WsChannels
import com.bytedance.common.wschannel.a_2
import com.bytedance.common.wschannel.event.ConnectionState
import com.bytedance.common.wschannel.model.WsChannelMsg
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.frontier.IWSChannelManager
import com.bytedance.edu.tutor.frontier.WsChannelMonitor
import com.bytedance.edu.tutor.notice.NoticeManager
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.x.JsonEventBus
import com.bytedance.edu.tutor.x.WsChannelMessageDispatcher
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

/**
 * Opens the long-connection channels the app reads (the sync channel 1, the IM and frontier channel 2) and
 * registers each with [IWSChannelManager]; their messages go to [WsChannelMessageDispatcher], their connection
 * events to [JsonEventBus] and [WsChannelMonitor]. The banners that the frontier channel brings go to [NoticeManager].
 */
class WsChannelInitTask : f() {

    override fun run() {
        TaskObserver.instance.beginTask("WsChannelInitTask")
        ALog.i("IInitTask", "WsChannelInitTask")
        val appInfo = getService<AppInfoService>()
        val fPid = appInfo?.getAid()?.toIntOrNull() ?: 0
        NoticeManager.registerDispatcher()
        CHANNEL_IDS.map { ChannelInfoWrapper(it, a_2(it, fPid, appInfo?.getDeviceId().orEmpty(), appInfo?.getIid().orEmpty())) }
            .forEach { getService<IWSChannelManager>()?.setChannel(WsChannels.open(it.info, listener)) }
        TaskObserver.instance.endTask("WsChannelInitTask")
    }

    private val listener = object : WsChannels.Listener {
        override fun onMessage(msg: WsChannelMsg) {
            WsChannelMessageDispatcher.dispatch(msg)
        }

        override fun onConnection(event: com.bytedance.common.wschannel.event.a_2, json: JSONObject?) {
            JsonEventBus.dispatch(event, json)
            WsChannelMonitor.onWatchState(if (event.b == ConnectionState.CONNECTED) 1 else 0)
        }
    }

    companion object {
        private val CHANNEL_IDS = listOf(1, 2)
    }
}
