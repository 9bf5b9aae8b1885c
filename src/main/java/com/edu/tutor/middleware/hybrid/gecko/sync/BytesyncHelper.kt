/*
 * Sets up the sync SDK from app info and the hybrid sync context, registers one business whose
 * message bytes are passed to com.bytedance.iesgurd.a_2.a_5, and forwards WebSocket events into
 * the SDK. init must run before onWsMessage, because only init gives the SDK its config and starts
 * it.
 */
package com.edu.tutor.middleware.hybrid.gecko.sync

import com.bytedance.common.wschannel.model.WsChannelMsg
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.a
import com.bytedance.sync.b.k
import com.bytedance.sync.e_2
import com.bytedance.sync.m
import com.edu.tutor.middleware.hybrid.HybridContext
import com.ss.android.agilelogger.ALog
import java.util.HashMap
import java.util.LinkedHashMap

object BytesyncHelper {
    private const val TAG = "BytesyncHelper"
    /**
     * This is set only after all three lookups succeed, so an early return for a missing service
     * leaves init callable again. Once it is set, later calls return at once.
     */
    @Volatile private var initialized = false

    fun init(){
        val appInfo: AppInfoService = a(AppInfoService::class) ?: return
        val hybridContext = a(HybridContext::class) ?: return
        val syncContext = hybridContext.syncContext() ?: return
        if (initialized) {
            return
        }
        initialized = true
        val config = e_2.a_2(appInfo.getAid(), syncContext.getAppId(), syncContext.getPlatformId())
                .b(appInfo.isApkDebuggable())
                .a(syncContext.getAppKey())
                .b(syncContext.getAppSecret())
                .a { geckoParams }
                .a(false)
                .a(syncContext.getBusinessConfig())
                .a()
        com.bytedance.sync.SyncSDK.init(AppContext.application, config)
        com.bytedance.sync.SyncSDK.start(appInfo!!.getDeviceId(), appInfo!!.getIid())
        // The value given to m.a_2 is 57 when the looked-up AppInfoService reports isBoe. It is 8
        // otherwise, including when that lookup returns null.
        com.bytedance.sync.SyncSDK.registerBusiness((m.a_2(if (a(AppInfoService::class)?.isBoe() == true) 57 else 8)
                .a { message -> onSyncMessage(message) }.a()))
        ALog.i(TAG, "init finish")
    }

    /**
     * The params are rebuilt each time the getter runs, so the config lambda sees the current
     * commonParams. If HybridContext or its geckoContext is absent, the result is an empty map.
     */
    private val geckoParams: Map<String, String> get(){
        val params: MutableMap<String, String> = LinkedHashMap<String, String>()
        val hybridContext:HybridContext? = a(HybridContext::class)
        val moreParams: Map<String, String> = hybridContext?.let {
            it.geckoContext()?.commonParams()
        } ?: HashMap<String, String>()
        params.putAll(moreParams)
        return params
    }

    private fun onSyncMessage(message: k.a_2) {
        if (message.a != null) {
            val bytes = message.a
            ALog.e("bytesync", String(bytes))
            val geckoService = com.bytedance.iesgurd.a_2.a_5
            geckoService.a(message.a)
        }
    }

    fun onWsMessage(msg: WsChannelMsg) {
        com.bytedance.sync.SyncSDK.onReceiveWsEvent(msg)
    }
}
