/*
 * Handles uncaught RuntimeExceptions whose message mentions android.os.DeadSystemException by
 * relaunching the app's launch activity in a fresh task and exiting the process. The checks run in
 * this order: local apps per AppInfoService.isLocal are skipped, then the message is tested, then
 * the fixSystem deadOpen switch, then a match against the configured options substrings.
 * restartApp is called and true is returned only when all checks pass. Every other path returns
 * false.
 */
package com.bytedance.edu.tutor.crash

import android.content.Intent
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.FixDeadSysEntity
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.platform.godzilla.common.Logger
import com.bytedance.platform.godzilla.plugin.Plugin

class DeadSystemPlugin : Plugin() {
    companion object {
    }

    override fun getPluginName(): String {
        return "HippoDeadSystemPlugin"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    private fun isDeadSystemException(thread: Thread?, throwable: Throwable?): Boolean {
        // Only the message text is tested, so the exception must be a RuntimeException whose
        // message names the dead-system class.
        return throwable is RuntimeException && throwable.message?.contains("android.os.DeadSystemException") == true
    }

    override fun consumeUncaughtException(thread: Thread?, throwable: Throwable?): Boolean {
        if (getService(AppInfoService::class)?.isLocal() == true) return false
        var isDeadException = isDeadSystemException(thread, throwable)
        Logger2.error("HippoDeadSystemPlugin", "consumeUncaughtException msg:${throwable?.message},isDeadSystemException:$isDeadException")
        if (!isDeadException) return false
        // A failure while reading settings counts as no settings, so deadOpen is false and no
        // restart happens.
        val fixSystem: FixDeadSysEntity? = try {
            SettingsManager.getSettings(TutorBusinessSettings::class.java).settingsData?.fixSystem
        } catch (e: Throwable) {
            null
        }

        val deadOpen: Boolean = fixSystem?.deadOpen ?: false
        val options: List<String>? = fixSystem?.options

        Logger2.error("HippoDeadSystemPlugin", "consumeUncaughtException,deadOpen:$deadOpen")
        if (!deadOpen) return false

        // Each option is matched as a case-insensitive substring of the message. Null or empty
        // options give no match, so deadOpen alone never triggers a restart.
        val filterList = options?.filter {
            throwable?.message?.contains(it, ignoreCase = true) == true
        }

        if (filterList.isNullOrEmpty()) return false

        // restartApp normally ends the process. If it returns early or catches an error, true is
        // still returned.
        restartApp()
        Logger2.error("HippoDeadSystemPlugin", "Hint HippoDeadSystemPlugin case ,fix it.")
        return true
    }

    /**
     * 重启APP
     */
    private fun restartApp() {
        try {
            val app = AppContext.application
            if (app == null) {
                Logger.log("HippoDeadSystemPlugin", "restart, application == null")
                return
            }
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            if (intent == null) {
                Logger2.error("HippoDeadSystemPlugin", "restart, intent == null")
                return
            }
            // makeRestartActivityTask starts the launch component as the root of a new, cleared
            // task. exit(0) runs only if startActivity did not throw.
            app.startActivity(Intent.makeRestartActivityTask(intent.component))
            Logger2.error("HippoDeadSystemPlugin", "restart success then exit")
            Runtime.getRuntime().exit(0)
        } catch (e: Exception) {
            Logger2.error("HippoDeadSystemPlugin", "restartAPP error:$e")
        }
    }
}
