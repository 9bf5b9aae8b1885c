/*
 * Startup task that sets up the app-context holder and PitayaManager, then in local builds warns
 * the user once when a 32-bit process runs on a device that lists 64-bit ABIs. The dialog goes on
 * the current activity if there is one, otherwise on the first activity that comes to the
 * foreground. abiDialogShown is the guard shared by the init thread, the foreground listener and
 * the UI thread.
 */
package com.edu.k12.tutor.startup.initializers

import android.app.Activity
import android.os.Build
import android.os.Process
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.pitaya.PitayaManager
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.ss.android.agilelogger.ALog

class ToolsInitializer : f() {

    /**
     * Written on the UI thread and read from the init thread and the listener, hence volatile;
     * once true, no further dialog is attempted.
     */
    @Volatile
    var abiDialogShown = false

    public override fun run() {
        TaskObserver.instance.beginTask("ToolsInitializer")
        ALog.i("IInitTask", "ToolsInitializer")
        initTools()
        TaskObserver.instance.endTask("ToolsInitializer")
    }

    private fun initTools() {
        ALog.i("ToolsInitializer", "Tools init")
        // Must come before checkAbiMatch, which reads the current activity and registers listeners
        // through this holder.
        AppContextHolder.init(AppContext.getApplication())
        PitayaManager.ensureInitialized()
        checkAbiMatch()
    }

    private fun checkAbiMatch() {
        // Without an AppInfoService instance the check is skipped entirely.
        val appInfoService = a_2.a(AppInfoService::class) ?: return
        
        // 只在本地调试版本时检查
        if (!appInfoService.isLocal()) return
        
        val supportedAbis = Build.SUPPORTED_64_BIT_ABIS
        val is64BitDevice = Process.is64Bit()
        
        // Example: a device listing arm64-v8a with this process running as 32-bit gives a
        // non-empty list and false, so the dialog shows; a 32-bit-only device has an empty list
        // and never warns.
        if (supportedAbis.isNotEmpty() && !is64BitDevice) {
            // 设备支持64位 ABI，但当前进程是32位，显示弹窗
            showAbiMismatchDialog()
        }
    }

    private fun showAbiMismatchDialog() {
        if (abiDialogShown) return
        
        val currentActivity = AppContextHolder.getCurrentActivity()
        if (currentActivity != null) {
            showDialogOnActivity(currentActivity)
        } else {
            // One-shot listener: the first foreground activity gets the dialog unless it was
            // already shown, and the listener removes itself either way.
            AppContextHolder.addListener(object : AppContextHolder.ActivityListener {
                override fun onForeground(activity: Activity, isDialogActivity: Boolean) {
                    if (!abiDialogShown) {
                        showDialogOnActivity(activity)
                    }
                    AppContextHolder.removeListener(this)
                }
                override fun onBackground() {}
            })
        }
    }

    fun showDialogOnActivity(activity: Activity) {
        // Checked here to avoid posting to the UI thread needlessly, and again inside because the
        // flag or the activity's state may change before the runnable runs.
        if (abiDialogShown || activity.isFinishing) return
        
        activity.runOnUiThread {
            if (abiDialogShown || activity.isFinishing) return@runOnUiThread
            
            val dialog = TutorAlert(
                activity,
                TutorAlertStyle.Explain,
                TutorAlertColor.Normal
            ).apply {
                setTitle("兼容性提醒")
                setMessage("当前为64位设备，安装了32位包，可能存在不兼容问题，建议仅供本地调试使用")
                setExplainAction(AlertAction("知道了"))
            }
            
            // Showing is deferred to the decor view's queue and any exception from show is
            // swallowed; if the window or decor view is null, nothing is posted.
            activity.window?.decorView?.post {
                runCatching {
                    dialog.show()
                }
            }
            
            // Set right after posting rather than after the dialog appears, so a swallowed show
            // failure still counts as shown.
            abiDialogShown = true
        }
    }

    companion object
}
