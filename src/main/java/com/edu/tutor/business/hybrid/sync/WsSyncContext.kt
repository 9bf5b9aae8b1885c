/*
 * Supplies a SyncContext with fixed identifiers and an m object that sends messages through the
 * IWSChannelManager channel for app id 1. The m object is built once in init, and every
 * getBusinessConfig call returns that same instance. getAppKey and getPlatformId pick between two
 * values based on AppInfoService.isBoe and use the first value when the service is absent.
 */
package com.edu.tutor.business.hybrid.sync

import com.bytedance.common.wschannel.model.WsChannelMsg
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.x.JsonEventBus
import com.bytedance.edu.tutor.x.JsonEventListener
import com.bytedance.edu.tutor.frontier.IWSChannelManager
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.sync.b.m
import com.bytedance.sync.b.n
import com.edu.tutor.middleware.hybrid.gecko.sync.SyncContext
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class WsSyncContext : SyncContext {
    companion object {
    }

    private val syncListener: m

    init {
        MethodCollector.i(8336)
        syncListener = object : m() {
            // Reports not connected when no IWSChannelManager is available.
            override fun a(): Boolean = a_2.a(IWSChannelManager::class)?.isConnected(getAppId()) ?: false

            override fun a(msg: WsChannelMsg) {
                // The send is skipped silently when the manager or the channel for getAppId() is
                // null; otherwise the completion result is logged.
                a_2.a(IWSChannelManager::class)?.getChannel(getAppId())?.a(msg) { msg, success ->
                    logSendResult(msg, success)
                }
            }

            private fun logSendResult(msg: WsChannelMsg?, success: Boolean) {
                if (!success)
                    ALog.e("ByteSyncContextImpl", "send msg failed, ${msg?.e}")
                else ALog.i("ByteSyncContextImpl", "send msg success, ${msg?.e}")
            }

            override fun a(callback: n?) {
                // Each call adds a separate JsonEventBus listener; null events are ignored, and
                // with a null callback every event is dropped.
                JsonEventBus.addListener(object : JsonEventListener {
                    override fun onJsonEvent(event: com.bytedance.common.wschannel.event.a_2?, json: JSONObject?) {
                        event?.let {
                            callback?.a(it)
                        }
                    }
                })
            }

        }
        MethodCollector.o(8336)
    }

    override fun getAppId(): Int = 1

    override fun getAppKey(): String {
        val appInfoService = a_2.a(AppInfoService::class)
        // isBoe returning true selects the second value; a missing service is treated the same as
        // false.
        return if (appInfoService == null || !appInfoService.isBoe()) "https://app.example" else "https://staging.example"
    }

    override fun getAppSecret(): String = "https://metrics.example"

    override fun getBusinessConfig(): m = syncListener

    override fun getPlatformId(): Int {
        val appInfoService = a_2.a(AppInfoService::class)
        return if (appInfoService == null || !appInfoService.isBoe()) 33554513 else 16778021
    }

}
