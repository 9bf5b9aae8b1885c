/*
 * Wraps the com.ss.android.update service for the app. checkUpdate loads the shared config, asks
 * the service whether an update exists and caches the answer in updateAvailable. isUpdateAvailable
 * and getNewVersion read that cache, so they report false or null until a check has succeeded. The
 * dialog, download, install and progress methods forward to the objects returned by ab.a() and
 * ai.a().
 */
package com.bytedance.edu.tutor.middleware.update.updatesdk

import android.app.Dialog
import android.content.Context
import com.bytedance.edu.tutor.middleware.update.architecture.NewVersion
import com.bytedance.news.common.service.manager.d
import com.ss.android.agilelogger.ALog
import com.ss.android.update.UpdateService
import com.ss.android.update.ab
import com.ss.android.update.ai
import com.ss.android.update.b_2
import com.ss.android.update.i
import kotlinx.coroutines.delay

object CommonUpdate {

    private val TAG = "TutorUpdate-CommonUpdate"

    private val updateServiceLazy = lazy { d.a(UpdateService::class.java) }

    private val updateManagerLazy = lazy { b_2() }

    private val updateService: UpdateService
        get() = updateServiceLazy.value

    private val updateManager: b_2
        get() = updateManagerLazy.value

    /**
     * Starts false and is written only by a successful isCanUpdate call, so a check that throws
     * keeps the previous answer.
     */
    private var updateAvailable = false

    /**
     * Checks for an available update and returns whether one is available.
     *
     * @param autoUpdate passed to the update SDK; when true and the update is not forced,
     * waits for the configured latency before returning.
     */
    suspend fun checkUpdate(autoUpdate: Boolean): Boolean {
        // On a failed load the service is not queried and false is returned, but updateAvailable
        // keeps its old value.
        val initSuccess = UpdateConfigHolder.ensureConfigLoaded()
        if (!initSuccess) {
            ALog.e(TAG, "init fail")
            return false
        }
        try {
            val available = updateService.isCanUpdate(autoUpdate)
            updateAvailable = available
            ALog.d(TAG, "hasUpdate=$available")
        } catch (throwable: Throwable) {
            ALog.e(TAG, "request error", throwable)
        }
        if (updateAvailable && autoUpdate) {
            // 强制更新不需要等待延迟
            val force = getNewVersion()?.force ?: false
            if (!force) {
                // latency is multiplied into milliseconds, e.g. 3 becomes 3000 ms; a negative
                // latency clamps to 0, so there is no wait. delay suspends the coroutine rather
                // than blocking a thread.
                val delayMs = (updateService.latency * 1_000L).coerceAtLeast(0L)
                delay(delayMs)
            }
        }
        return updateAvailable
    }

    fun isUpdateAvailable(): Boolean = updateAvailable

    fun getNewVersion(): NewVersion? {
        // Each call builds a fresh NewVersion from the service's current fields; isHotUpdate and
        // installPath keep their defaults, and isGrayVersion is true only when ab.a().B() returns
        // 2.
        if (!updateAvailable) return null
        return NewVersion(
            title = updateService.updateTitle,
            content = updateService.whatsNew,
            updateVersionCode = updateService.versionCode.toString(),
            versionName = updateService.lastVersion,
            force = updateService.isForceUpdate,
            updateBtnText = updateService.updateButtonText,
            isGrayVersion = ab.a().B() == 2
        )
    }

    fun showUpdateDialog(
        context: Context,
        dialog: Dialog,
        autoUpdate: Boolean
    ) {
        // The callback is registered before ab.a().a(context, autoUpdate) runs, so the service
        // already holds it at that point.
        val callback = UpdateDialogCallback(autoUpdate, dialog)
        updateService.setCustomUpdateDialog(callback, null)
        ab.a().a(context, autoUpdate)
    }

    fun setDownloadEnabled(enabled: Boolean) {
        ab.a().g(enabled)
        ai.a().b()
    }

    fun setDownloadDisabled(disabled: Boolean) {
        ab.a().h(disabled)
        ai.a().c()
    }

    /**
     * Installs the downloaded apk if there is one. Returns true when no downloaded file was found.
     */
    fun installUpdate(context: Context): Boolean {
        val info = ab.a()
        info.b()
        val file = info.z()
        if (file != null) {
            info.c()
            info.a(context, file)
        } else {
            info.O()
        }
        ai.a().b()
        // True means the install branch was skipped, so callers wanting success must test for
        // false.
        return file == null
    }

    fun isUpdateReady(): Boolean = ab.a().j()

    /**
     * Returns the download progress between 0f..1f, or 1f when [isUpdateReady] is false.
     */
    fun getDownloadProgress(): Float {
        val updateInfo = ab.a()
        var progress = 1f
        if (isUpdateReady()) {
            // Called before updateManager.a and .b are read. Example: a = 30000000 with b = 0 uses
            // the fallback 60000000 and yields 0.5f.
            updateInfo.a(updateManager)
            // takeIf rejects a zero or negative b, which keeps the division finite; coerceIn then
            // caps any ratio above 1f, e.g. a = 90 with b = 60 gives 1f.
            val max = updateManager.b.takeIf { it > 0 } ?: 60000000
            progress = (updateManager.a.toFloat() / max).coerceIn(0f, 1f)
        }
        return progress
    }

    /**
     * Implements i by passing autoUpdate to ab.a().e and showing the given Dialog in P_, and by
     * reporting that dialog's isShowing from Q_.
     */
    class UpdateDialogCallback(
        private val autoUpdate: Boolean,
        private val dialog: Dialog
    ) : i {

        override fun P_() {
            ALog.i(TAG, "showMainDialog,autoUpdate:$autoUpdate")
            ab.a().e(this.autoUpdate)
            this.dialog.show()
        }

        override fun Q_(): Boolean = dialog.isShowing
    }
}
