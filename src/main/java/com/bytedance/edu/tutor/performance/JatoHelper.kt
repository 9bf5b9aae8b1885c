/*
 * Gates CPU, GPU and garbage collection tuning through JatoXL behind a remote performance config.
 * The config is fetched once from SettingsManager and cached. Each public call returns early
 * unless the config is present and enabled. Boosting also needs the boostEnabled flag set by a
 * caller and a non-local build, while delay only needs GC suppression enabled and a positive time.
 */
package com.bytedance.edu.tutor.performance

import com.bytedance.common.jato.JatoXL
import com.bytedance.common.jato.boost.core.BoostInitializer
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.AppPerformanceSettings
import com.bytedance.edu.tutor.settings.JatoConfigData
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager

object JatoHelper {
    private object JatoConfigLoader {
        val jatoConfig: JatoConfigData?
            get() = SettingsManager.obtain(AppPerformanceSettings::class.java).getJatoConfig()
    }

    /**
     * The lazy keeps whatever the first read returns, including null, for the rest of the process.
     */
    private val configLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        JatoConfigLoader.jatoConfig
    }

    private val config: JatoConfigData?
        get() = configLazy

    @Volatile
    var boostEnabled = false

    fun boostCpuAndGpu(time: Long) {
        val data = config
        if (data == null || !data.enable) {
            return
        }
        if (!boostEnabled) {
            return
        }
        if (isLocalBuild()) {
            return
        }
        if (time <= 0) return
        // Any Throwable from init or from either boost is caught, and only its message is logged.
        try {
            BoostInitializer.init(AppContext.application(), null)
            Logger2.info(TAG, "cpuboost and gpu boost")
            JatoXL.tryCpuBoost(time)
            JatoXL.tryGpuBoost(time)
        } catch (e: Throwable) {
            Logger2.error(TAG, "boostCpuAndGpu had an error !!! " + e.message)
        }
    }

    /**
     * Holds garbage collection back for [time] ms while a heavy page starts, when the config
     * enables GC suppression.
     */
    fun delay(time: Long) {
        val data = config
        if (data == null || !data.enable || !data.enableSuppressGC || time <= 0) {
            return
        }
        JatoXL.delayGc(time)
    }

    private fun isLocalBuild(): Boolean {
        val service = getService(AppInfoService::class)
        // A missing AppInfoService counts as not local, so boosting is allowed.
        return service?.isLocal() ?: false
    }

    private const val TAG = "JatoHelper"
}
