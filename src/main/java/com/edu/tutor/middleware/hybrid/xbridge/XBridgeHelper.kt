/*
 * Sets up the xBridge runtime: registerBridges first runs XBridgeAuthRegistrar.registerAuth, then
 * hands c_2.a a d_2 carrying the two nested classes, then passes host depends from the
 * HybridContext service to k.a. XBridgeLogger writes each message it gets to ALog at info level,
 * and XBridgeCallHandler writes one info line per call.
 */
package com.edu.tutor.middleware.hybrid.xbridge

import com.bytedance.sdk.xbridge.cn.c_2
import com.bytedance.sdk.xbridge.cn.d_2
import com.bytedance.sdk.xbridge.cn.g_2
import com.bytedance.sdk.xbridge.cn.runtime.depend.k
import com.bytedance.sdk.xbridge.cn.utils.l
import com.edu.tutor.middleware.hybrid.HybridContext
import com.ss.android.agilelogger.ALog

/**
 * @description Helper methods for xBridge
 */
object XBridgeHelper {
    /**
     * Register xBridge native module
     */
    fun registerBridges() {
        // global init xBridge
        XBridgeAuthRegistrar.registerAuth()
        c_2.apply {
            a(d_2().apply {
                // all bridge logs are printed here
                c = XBridgeLogger()

                // logs every bridge call
                e = XBridgeCallHandler()
            })
        }
        // register the host depends provided by the hybrid context
        com.bytedance.news.common.service.manager.a.a_2.a(HybridContext::class)?.bridgeProvider()?.apply {
            // Runs only if both the HybridContext lookup and bridgeProvider() return non-null.
            // Each null depend is skipped, and the rest go to k.a one at a time in this order.
            contextDepend?.let { k.a(it) }
            userDepend?.let { k.a(it) }
            routerDepend?.let { k.a(it) }
            openDepend?.let { k.a(it) }
            frameworkDepend?.let { k.a(it) }
            styleUIDepend?.let { k.a(it) }
            logDepend?.let { k.a(it) }
            mediaDepend?.let { k.a(it) }
            networkDepend?.let { k.a(it) }
            pureNetworkDepend?.let { k.a(it) }
            permissionDepend?.let { k.a(it) }
            locationPermissionDepend?.let { k.a(it) }
            externalStorageDepend?.let { k.a(it) }
            customDepend?.let { k.a(it) }
        }
    }

    class XBridgeLogger : l {
        override fun a(msg: CharSequence) {
            ALog.i("XBridgeHelper", msg.toString())
        }

    }

    class XBridgeCallHandler : g_2 {
        override fun a(
            call: com.bytedance.sdk.xbridge.cn.protocol.a.a_2<*>,
            context: com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
        ) {
            // The three values are joined with no separator, so a call.s of "x" and a call.i of
            // "y" log as "xy" followed by call.b().
            ALog.i("XBridgeHelper", call.s + call.i + call.b())
        }

    }
}
