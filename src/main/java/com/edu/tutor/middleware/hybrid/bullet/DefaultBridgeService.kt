/*
 * Supplies Bullet's bridge layer with three XBridge method finders built from one provider
 * factory, logging each request, and answers true to three flag queries.
 */
package com.edu.tutor.middleware.hybrid.bullet

import com.bytedance.ies.bullet.base.bridge.c_2
import com.bytedance.ies.bullet.base.bridge.h
import com.bytedance.ies.bullet.base.bridge.j
import com.bytedance.ies.bullet.core.a.a.b_2
import com.bytedance.ies.bullet.core.kit.service.a_2
import com.bytedance.sdk.xbridge.cn.protocol.i
import com.ss.android.agilelogger.ALog

/**
 * Bridge service that supplies the default XBridge method finders.
 * */
internal class DefaultBridgeService : a_2() {

    /**
     * Builds a new list on every call, with all three finders sharing the same providerFactory, in
     * the order j, c_2, h.
     */
    override fun a(providerFactory: b_2): List<i> {
        val methodFinders = listOf<i>(
            j(providerFactory),
            c_2(providerFactory),
            h(providerFactory)
        )
        ALog.d("DefaultBridgeService","createMethodFinder")
        return methodFinders
    }

    /**
     * Returns true unconditionally, as do c and e below; nothing here reads any state.
     */
    override fun b(): Boolean {
        return true
    }

    override fun c(): Boolean {
        return true
    }

    override fun e(): Boolean {
        return true
    }
}
