/*
 * Starts the hybrid stack with four initializers, then configures seclink from app info when an
 * app id is available.
 */
package com.edu.tutor.middleware.hybrid

import android.app.Application
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.ies.argus.api.e
import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.tutor.middleware.hybrid.bullet.HybridBulletInitializer
import com.edu.tutor.middleware.hybrid.gecko.ConfigLoader
import com.edu.tutor.middleware.hybrid.monitor.HybridMonitorInitializer
import com.edu.tutor.middleware.hybrid.xbridge.XBridgeHelper

object HybridBootstrap {

    fun initialize(context: Application) {
        ConfigLoader.setup()
        HybridMonitorInitializer.init(context)
        XBridgeHelper.registerBridges()
        HybridBulletInitializer.initialize(context)
        // The block runs only when the AppInfoService lookup and getAid both return non-null;
        // inside it, this is that id.
        a_2.a(AppInfoService::class)?.getAid()?.apply {
            com.bytedance.webx.seclink.a_2.b(
                ActivityUtils.getContext(),
                com.bytedance.webx.seclink.c.a_2.a_3().a(this)
                    .d("zh")
                    .a { currentDeviceId() }
                    .c(a_2.a(AppInfoService::class)?.getChannel() ?: "")
                    .b(a_2.a(AppInfoService::class)?.getVersionName() ?: "")
                    .e("https://safe-redirect.example")
                    .a()
            )
            // A missing service or whitelist becomes an empty list.
            com.bytedance.webx.seclink.a_2.a(a_2.a(HybridContext::class)?.webWhiteListHost ?: emptyList())
            com.bytedance.webx.seclink.a_2.a(true)
        }
        e.a.b()
    }

    private fun currentDeviceId(): String? = a_2.a(AppInfoService::class)?.getDeviceId()
}
