/*
 * Initialises the library from HybridContext's gecko settings. setup() works in this order: it
 * registers BulletLogger, registers the offline directory with the access key and custom values,
 * builds and registers the global config, makes an extra call for local builds, then finishes with
 * e_2.a().f(). geckoInstance is created lazily from the access key.
 */
package com.edu.tutor.middleware.hybrid.gecko

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.geckox.GeckoGlobalConfig
import com.bytedance.geckox.c_2
import com.bytedance.geckox.e_2
import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.tutor.middleware.hybrid.BulletLogger
import com.edu.tutor.middleware.hybrid.HybridContext
import org.json.JSONObject
import java.io.File

object ConfigLoader {
    /**
     * The access key is read only once, the first time geckoInstance is used, so later changes to
     * the context are not picked up.
     */
    private val geckoLazy = lazy {
        c_2.a(geckoContext()?.accessKey() ?: "")
    }

    val geckoInstance get() = geckoLazy.value

    fun geckoContext() = a_2.a(HybridContext::class)?.geckoContext()

    fun setup() {
        // logger
        BulletLogger.let { com.bytedance.geckox.f.b_2.a(it) }
        setupOfflineDirectory()
        // init global config
        setupGeckoGlobalConfig()
        // handleLocalMode
        a_2.a(AppInfoService::class)?.takeIf { it.isLocal() }?.let {
            com.bytedance.geckox.f.b_2.a()
        }

        e_2.a().f()
    }

    private fun setupOfflineDirectory() {
        // When there is no gecko context, this method and setupGeckoGlobalConfig do nothing and
        // raise no error. The directory is filesDir/offlinex.
        geckoContext()?.let { context ->
            val offlineDir = File(AppContext.getApplication().filesDir, "offlinex").absolutePath
            e_2.a().a(context.accessKey(), offlineDir, context.customValues(), 1)
        }
    }

    private fun setupGeckoGlobalConfig() {
        geckoContext()?.run {
            val geckoGlobalConfig = GeckoGlobalConfig.Builder(AppContext.getContext())
                .netStack(netStack())
                .statisticMonitor { event, category ->
                    reportStatistic(event, category)
                }
                .host(host())
                .appVersion(a_2.a(AppInfoService::class)?.getVersionName())
                .appId(a_2.a(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0)
                .region("CN")
                .env(env())
                .deviceId(a_2.a(AppInfoService::class)?.getDeviceId() ?: "0")
                .monitorConfig(GeckoMonitorConfig())
                .build()

            e_2.a().a(geckoGlobalConfig)
        }
    }

    /**
     * HybridContext is looked up on every event, so statistics are dropped while no context is
     * registered.
     */
    private fun reportStatistic(event : String?, category : JSONObject?) {
        a_2.a(HybridContext::class)?.reportToTea(event, category)
    }
}
