/*
 * Decides once per process whether inference should run on the GPU, and exposes that answer
 * through isGpuEnabled for the inference classes that pass it to model setup as a 1 or 0 flag.
 */
package com.ixlaren.photo.process.inference

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog

object GpuConfig {

    /**
     * The default lazy is synchronized and evaluated only on first use, so later changes to the
     * setting are not seen until the process restarts.
     */
    private val gpuEnabled: Lazy<Boolean> = lazy {
        val bytennUseGpu =
            SettingsManager.obtain(TutorSearchSettings::class.java).settingsData?.bytennUseGpu ?: false
        // Without the app info service the host is treated as 64-bit
        val isHost64 = getService(AppInfoService::class)?.isHost64() ?: true
        ALog.d("bytenn", "bytennUseGpu:$bytennUseGpu, isHost64:$isHost64")
        // GPU is used only when the setting is on and the host is not 64-bit; missing settings
        // data counts as off.
        bytennUseGpu && !isHost64
    }

    fun isGpuEnabled(): Boolean {
        return gpuEnabled.value
    }
}
