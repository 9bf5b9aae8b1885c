/*
 * Configures and starts the IM client at startup. init fills a client config, picks the API host
 * by environment, registers IMClientBridge, initializes the client with IMLogListener, then
 * connects and loads card history. IMLogListener forwards event callbacks to AppLog and routes log
 * callbacks to ALog.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.card.CardService
import com.bytedance.edu.tutor.im.IMClientBridge
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.im.core.b.c_2
import com.bytedance.im.core.client.g
import com.bytedance.im.core.client.q
import com.bytedance.lego.init.model.f
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

/**
 * 初始化 IM 客户端。
 */
class IMInitializer : f() {

    class IMLogListener : c_2 {
        override fun a(
            event: String,
            data: JSONObject
        ) {
            AppLog.onEventV3(event, data)
        }

        /**
         * When a throwable is present, both log callbacks write a warning; without one, a logs at
         * debug level and b at info level.
         */
        override fun a(
            tag: String,
            msg: String,
            e: Throwable?
        ) {
            if (e != null) {
                ALog.w(tag, msg, e)
            } else {
                ALog.d(tag, msg)
            }
        }

        override fun b(
            tag: String,
            msg: String,
            e: Throwable?
        ) {
            if (e != null) {
                ALog.w(tag, msg, e)
            } else {
                ALog.i(tag, msg)
            }
        }
    }

    override fun run() {
        TaskObserver.instance.beginTask("IMInitTask")
        ALog.i("IInitTask", "IMInitializer")
        ALog.e("InitTask", "IMInitTask-begin:" + AppContext.isMainProcess())
        init()
        ALog.e("InitTask", "IMInitTask-end")
        TaskObserver.instance.endTask("IMInitTask")
    }

    fun init() {
        val config = g()
        config.r_3 = listOf(0)
        config.m = 3
        config.o = 1
        val appInfoService = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
        // A null AppInfoService counts as not BOE, so the production HTTPS host is chosen.
        if (appInfoService?.isBoe() == true) {
            config.g = "http://imapi.test-gateway.example/"
        } else {
            config.g = "https://imapi.example/"
        }
        config.k = 0
        config.c = false
        config.ac = 2
        config.aF = true
        config.aG = true
        config.aZ = true
        config.S = true
        config.ae = false
        config.z = true
        config.w = 2
        config.v = 1
        config.aV = true
        val localInfoService = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
        // X is true only when the service exists and isLocal returns false. With a missing service
        // the comparison is null == false, which is false.
        config.X = localInfoService?.isLocal() == false
        val timeoutConfig = q().also {
            it.a = 1
        }
        config.ap = timeoutConfig
        // IMClientBridge is registered before the client is initialized, and connectIM runs only
        // after both of these calls return.
        com.bytedance.im.core.client.f.a().a(IMClientBridge.getInstance())
        com.bytedance.im.core.client.f.a().a(AppContext.getApplication(), config, IMLogListener())

        // Connect to IM
        IMClientBridge.getInstance().connectIM()
        // Init card history
        com.bytedance.news.common.service.manager.a.a_2.a(CardService::class)
            ?.doInitCardHistory(AppContext.getApplication())
    }
}
