/*
 * Supplies the settings library with its runtime configuration: application context,
 * RemoteSettingsLoader for requests, the main-process flag, an executor that passes each task to
 * TaskExecutor, AppLogVidReporter, debug mode and auto-fetch off, and an update interval of
 * 300000. getLazyConfig adds the update version code read from AppInfoService.
 */
package com.bytedance.edu.tutor.settings

import android.content.Context
import com.bytedance.common.utility.concurrent.TaskExecutor
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsConfig
import com.bytedance.news.common.settings.SettingsConfigProvider
import com.bytedance.news.common.settings.SettingsLazyConfig
import java.util.concurrent.Executor

class SettingsConfigProviderImpl : SettingsConfigProvider {

    override fun getConfig(): SettingsConfig {
        val isMainProcess = AppContext.isMainProcess()
        return SettingsConfig.Builder()
            .context(AppContext.getApplication() as Context?)
            .requestService(RemoteSettingsLoader())
            .isMainProcess(isMainProcess)
            .executor(Executor {
                TaskExecutor.execute(it)
            }).reporter(
                AppLogVidReporter()
            ).debugMode(false).autoFetch(false)
            .updateInterval(300000L)
            .build()
    }

    override fun getLazyConfig(): SettingsLazyConfig {
        val service = getService(AppInfoService::class)
        // If AppInfoService is not found, the string template turns the null into the text "null"
        // instead of failing.
        return SettingsLazyConfig.Builder()
            .updateVersionCode("${service?.getUpdateVersionCode()}")
            .build()
    }

    companion object
}
