/*
 * Checks for an app update in the background and shows an update dialog that either sends the user
 * to an installed app market or installs a gray version. checkUpdate runs the check on an IO scope
 * and switches to the main thread to call showDialog. showDialog picks the activity and may park
 * the show as a pending task. setUpdateDialogShowBlocked and checkPendingDialog release that task
 * through a block flag and a cooldown timestamp. The market package is resolved lazily and cached
 * once found, and hasNewVersion and getNewVersionInfo hide a non-force update when no market is
 * installed.
 */
package com.bytedance.edu.tutor.update

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.coroutine.cancelWithReason
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.lifecycle.activityLifecycleScope
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.middleware.update.architecture.NewVersion
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService
import com.bytedance.edu.tutor.middleware.update.updatesdk.CommonUpdate
import com.bytedance.edu.tutor.praisedialog.TutorPraiseDialogConfig
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.utils.LifecycleOwnerHolder
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.praisedialoglib.e.PackageInstallChecker
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateServiceImpl : UpdateService {
    private val exceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler.Key)
    /**
     * Because the handler is in the scope, a failing check is only logged, and its callback is
     * then never invoked.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + exceptionHandler)

    /**
     * The market order comes from the praise dialog setting as a "|"-separated string, so "a|b"
     * gives [a, b]. A missing or empty setting falls back to the built-in list. Order matters
     * because the first installed entry wins.
     */
    private val marketPkgList by lazy {
        SettingsManager.obtain(TutorBusinessSettings::class.java).praiseDialogConfig?.appMarketOrder?.run {
            if (this.isEmpty()) {
                listOf(
                    "com.bbk.appstore",
                    "com.heytap.market",
                    "com.oppo.market",
                    "com.huawei.appmarket",
                    "com.xiaomi.market"
                )
            } else {
                this.split("|").toList()
            }
        } ?: listOf(
            "com.bbk.appstore",
            "com.heytap.market",
            "com.oppo.market",
            "com.huawei.appmarket",
            "com.xiaomi.market"
        )
    }

    private var targetMarketPkg: String? = null
    private var dialog: TutorUpdateDialog? = null
    /**
     * While true, automatic dialogs are parked in pendingDialogShowTask rather than shown.
     */
    private var dialogShowBlocked = false
    /**
     * Epoch millis before which automatic dialogs are parked. 0 means there is no cooldown.
     */
    private var nextAllowShowTimestamp: Long = 0
    private var pendingDialogShowTask: (() -> Unit)? = null
    private var pendingCheckJob: Job? = null
    private var homeActivityHolder: LifecycleOwnerHolder<AppCompatActivity>? = null

    override fun checkUpdate(isManual: Boolean) {
        checkUpdate(isManual, null)
        Logger2.info("TutorUpdate-UpdateServiceImpl", "checkUpdate:$isManual")
    }

    override fun checkUpdate(isManual: Boolean, callback: (() -> Unit)?) {
        ioScope.launch {
            // The result of the check is read only through CommonUpdate afterwards; this call just
            // reports whether a version exists.
            val hasNewVersion = CommonUpdate.checkUpdate(!isManual)
            Logger2.info("TutorUpdate-UpdateServiceImpl", "checkUpdate,hasNewVersion:$hasNewVersion")
            if (hasNewVersion) {
                CommonUpdate.getNewVersion()?.let {
                    // switch to main thread to show popup
                    withContext(Dispatchers.Main) {
                        showDialog(it, !isManual)
                    }
                }
            }
            // The callback runs on the main thread after any dialog attempt, whether or not a new
            // version was found.
            callback?.let {
                withContext(Dispatchers.Main){
                    it.invoke()
                }
            }
        }
    }

    @UiThread
    fun showDialog(version: NewVersion, autoUpdate: Boolean) {
        // Only one update dialog at a time; a second check while it is visible is dropped.
        if (dialog?.isShowing == true) {
            return
        }
        val marketPkg = getTargetMarketPkg()
        // A non-force update is useless without a market to open, so it is silently skipped. A
        // force update is still shown.
        if (!version.force && marketPkg == null) {
            Logger2.info("TutorUpdate-UpdateServiceImpl", "showDialog,marketPkg is null")
            return
        }

        // A force update ignores the block flag and the cooldown and goes straight to the current
        // foreground activity.
        if (version.force) {
            AppContextHolder.currentActivity()?.let {
                doShowDialog(it, version, autoUpdate)
            }
            Logger2.info("TutorUpdate-UpdateServiceImpl", "showDialog,force dialog")
            return
        }

        // Automatic shows wait on the home activity until it is resumed, while manual shows use
        // the current activity at once. If no activity is available, the task does nothing.
        val task: () -> Unit = {
            getActivity(autoUpdate)?.let {
                if (autoUpdate) {
                    it.activityLifecycleScope.launchWhenResumed {
                        doShowDialog(it, version, true)
                    }
                } else {
                    doShowDialog(it, version, false)
                }
            }
        }
        // Only automatic shows are parked. A later parked task replaces an earlier one, and manual
        // checks always show immediately.
        if (autoUpdate && (dialogShowBlocked || nextAllowShowTimestamp > System.currentTimeMillis())) {
            pendingDialogShowTask = task
        } else {
            task.invoke()
        }
    }

    // Must display in main thread
    fun doShowDialog(activity: Activity, version: NewVersion, autoUpdate: Boolean) {
        // The field is assigned before showing, so clickConfirm, called from the confirm callback,
        // can read this dialog.
        dialog = TutorUpdateDialog(activity, version).apply {
            setConfirmCallback {
                clickConfirm()
                CommonUpdate.setDownloadEnabled(autoUpdate)
                Logger2.info("TutorUpdate-UpdateServiceImpl", "doShowDialog,click confirm")
            }
            setDismissCallback {
                CommonUpdate.setDownloadDisabled(autoUpdate)
            }
        }
        dialog?.let {
            CommonUpdate.showUpdateDialog(activity, it, autoUpdate)
        }
        // Showing any dialog resets the block, the cooldown and any pending task or timer.
        clearPendingDialogShow()
        Logger2.info("TutorUpdate-UpdateServiceImpl", "doShowDialog,autoUpdate:$autoUpdate")
    }

    fun getActivity(useHomeActivity: Boolean): Activity? {
        return if (useHomeActivity) {
            // The owner read through the holder may be null, in which case no dialog is shown.
            homeActivityHolder?.owner
        } else {
            AppContextHolder.currentActivity()
        }
    }

    private fun getTargetMarketPkg(): String? {
        // Only a found package is cached. When none is installed the list is scanned again on
        // every call, so a market installed later is picked up.
        if (targetMarketPkg == null) {
            val context = AppContext.getContext()
            targetMarketPkg = marketPkgList.firstOrNull { pkg ->
                PackageInstallChecker.isInstalled(context, pkg)
            }
        }
        return targetMarketPkg
    }

    override fun setUpdateDialogShowBlocked(blocked: Boolean, delay: Int) {
        // Acts only on the change from blocked to unblocked. Calls that keep or set the block only
        // store the flag.
        val blockReleasing = dialogShowBlocked && !blocked
        dialogShowBlocked = blocked
        if (blockReleasing) {
            // when block released, check the pending dialog
            if (delay > 0) {
                // With delay = 3 seconds, the timestamp becomes now + 3000 ms and the job waits
                // 3100 ms. The extra 100 ms makes the strict now > timestamp check in
                // checkPendingDialog pass.
                nextAllowShowTimestamp = System.currentTimeMillis() + delay * 1000L
                // A previous timer is cancelled so that only the latest release schedules a check.
                pendingCheckJob?.cancelWithReason("")
                pendingCheckJob = ioScope.safeLaunch(Dispatchers.Main) {
                    delay(delay * 1000L + 100)
                    checkPendingDialog()
                }
            } else {
                nextAllowShowTimestamp = 0
                checkPendingDialog()
            }
        }
    }

    override fun checkPendingDialog() {
        // if allowed, show the dialog
        if (!dialogShowBlocked && System.currentTimeMillis() > nextAllowShowTimestamp) {
            pendingDialogShowTask?.invoke()
            // Cleared right after invoking. For an automatic task, the actual show may still be
            // waiting for the home activity to resume.
            clearPendingDialogShow()
        }
    }

    override fun setHomeActivity(activity: AppCompatActivity) {
        homeActivityHolder = LifecycleOwnerHolder(activity)
    }

    private fun clearPendingDialogShow() {
        dialogShowBlocked = false
        nextAllowShowTimestamp = 0
        pendingDialogShowTask = null
        pendingCheckJob?.cancelWithReason("")
        pendingCheckJob = null
    }

    fun clickConfirm() {
        val updateDialog = dialog
        if (updateDialog == null) return
        val version = getNewVersionInfo() ?: return
        when {
            // Gray versions are installed through CommonUpdate rather than through a market, and
            // the dialog switches to its installing state when installUpdate returns true.
            version.isGrayVersion -> {
                if (CommonUpdate.isUpdateReady()) {
                    ToastManager.show("下载中，请稍后")
                } else {
                    if (CommonUpdate.installUpdate(AppContext.getContext())) {
                        updateDialog.showInstalling()
                    }
                }
            }
            else -> {
                // Uses the cached package, which showDialog already resolved. A force dialog stays
                // open after jumping to the market.
                gotoAppMarket(targetMarketPkg)
                if (version.force.not()) {
                    updateDialog.dismiss()
                }
            }
        }
    }

    /**
     * If no market was ever resolved, the intent carries no package, and the system picks which
     * app handles the URI.
     */
    override fun gotoMarketForUpdate() = gotoAppMarket(targetMarketPkg)

    private fun gotoAppMarket(marketPkg: String?) {
        val webMarketUrl =
            if (marketPkg == "com.huawei.appmarket") "hiapplink://com.huawei.appmarket?appId=${TutorPraiseDialogConfig.PraiseDialogHost.getAppId()}&channelId=share&callType=SHARE" else "market://details?id=${getService(AppInfoService::class)?.getPackageName()}"
        val intent = Intent().apply {
            // One market is opened through its own URI scheme with a browsable VIEW intent. Every
            // other market gets a details URI for this app's package name.
            if (marketPkg == "com.huawei.appmarket") {
                addCategory("android.intent.category.BROWSABLE")
                action = Intent.ACTION_VIEW
            }
            data = Uri.parse(webMarketUrl)
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            marketPkg?.let {
                setPackage(marketPkg)
            }
        }
        // A missing handler or a start failure is only logged, so the confirm click never crashes.
        runCatching {
            AppContext.getContext().startActivity(intent)
            Logger2.info("TutorUpdate-UpdateServiceImpl", "gotoAppMarket:$marketPkg")

        }.onFailure {
            ALog.e(TAG, "to app market error: $webMarketUrl", it)
        }
    }

    override fun hasNewVersion(): Boolean {
        if (CommonUpdate.isUpdateAvailable()) {
            val version = CommonUpdate.getNewVersion()
            // An available non-force update with no installed market is reported as no update,
            // matching showDialog, which would not show it.
            if (!(version != null && version.force) && getTargetMarketPkg() == null) {
                return false
            }
        }
        return CommonUpdate.isUpdateAvailable()
    }

    override fun getNewVersionInfo(): NewVersion? {
        // Same rule as hasNewVersion: the version is returned only if it is forced or a market can
        // open it.
        return CommonUpdate.getNewVersion()?.takeIf { it.force || getTargetMarketPkg() != null }
    }

    companion object {
        private const val TAG = "TutorUpdate-CommonUpdate"
    }
}
