/*
 * Adds BlockUrlsExtension and SeclinkExtension to a webx environment builder. It then configures
 * seclink on each created instance that implements the seclink interface.
 */
package com.edu.tutor.middleware.hybrid.webx

import com.bytedance.edu.tutor.util.LogUtils
import com.bytedance.ies.bullet.service.base.impl.a_2
import com.bytedance.ies.bullet.service.base.web.k
import com.bytedance.webx.g_2
import com.edu.tutor.middleware.hybrid.HybridContext
import com.edu.tutor.middleware.hybrid.webx.callback.BlockUrlsExtension
import com.edu.tutor.middleware.hybrid.webx.extension.seclink.SeclinkExtension

class HybridWebxService : a_2(), k {

    /**
     * An argument of any type other than g_2.a_2 is ignored.
     */
    override fun a(webxEnvbuilder: Any) {
        (webxEnvbuilder as? g_2.a_2)?.apply {
            a(BlockUrlsExtension::class.java, SeclinkExtension::class.java)
                .a {
                    configureSecLink(it)
                }
        }
    }

    private fun configureSecLink(webx: com.bytedance.webx.a_2<*>) {
        if (webx is com.bytedance.webx.extension.webview.a.a_2) {
            // Seclink is enabled unless HybridContext has seclinkEnable false or
            // allowAnyHybridRouter true. With no HybridContext both checks pass, so it stays
            // enabled with scene common.
            webx.a(
                (com.bytedance.news.common.service.manager.a.a(HybridContext::class)?.seclinkEnable() != false)
                        && (com.bytedance.news.common.service.manager.a.a(HybridContext::class)?.allowAnyHybridRouter() != true),
                "common"
            )
        }
    }

    override fun a() {
        LogUtils.noOp()
    }
}
