/*
 * Asks the user to turn on app notifications and reports the outcome through a NoNeedShowListener.
 * requestPermission returns early if notifications are already on, or if the pacing rule in
 * shouldShowDialog says no. Otherwise, on API 33+ it either issues the POST_NOTIFICATIONS runtime
 * request or shows an in-app alert that leads to system settings. Older versions always take the
 * alert path. The pacing state is three timestamps in the sp_notification preferences, and a
 * PermissionStore flag remembers an earlier denial of the runtime request.
 */
package com.bytedance.edu.tutor.widget

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService
import com.bytedance.edu.tutor.permission.PermissionStore
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.tools.DateUtils2 as DateUtils
import com.bytedance.edu.tutor.tools.application
import com.bytedance.news.common.service.manager.lookup.ServiceLookup
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.ActionStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.ss.android.agilelogger.ALog
import java.util.Date

object NotificationTool {

    /**
     * Created on first use and shared by every get/save helper below.
     */
    private val prefs: SharedPreferences by lazy {
        SharedPreferencesCache.getPreferences(application(), "sp_notification", false)
    }

    /**
     * The version name is appended, so each app version starts the pacing schedule afresh; if the
     * service lookup yields null, the template inserts the text "null" instead.
     */
    private val triggerTimeKey = "notice_trigger_time${(ServiceLookup.getService(
        AppInfoService::class) as? AppInfoService)?.getVersionName()}"

    private val ungrantedTimeKey = "notice_permission_ungranted_time${(ServiceLookup.getService(
        AppInfoService::class) as? AppInfoService)?.getVersionName()}"

    private val sixthTimeKey = "notice_sixth_time${(ServiceLookup.getService(
        AppInfoService::class) as? AppInfoService)?.getVersionName()}"

    fun requestPermission(context: Context, permissionStatus: NoNeedShowListener, showDialog: Boolean = true, checkShowDialog: Boolean = true, title: String? = null, content: String? = null, dialogTitle: String? = null, dialogContent: String? = null) {
        if (isNotificationEnabled(context)) {
            permissionStatus.onStatusChanged(true)
            return
        }

        // Passing checkShowDialog = false bypasses pacing entirely, so the request or alert can
        // appear on every call.
        if (checkShowDialog && !shouldShowDialog()) {
            permissionStatus.onStatusChanged(false, true)
            return
        }
        val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

        if (Build.VERSION.SDK_INT >= 33) {
            if (!PermissionUtils.hasPermissions(context, permissions)) {
                // The runtime request is used while the system still wants a rationale or no
                // denial has been recorded yet; after PermissionCallback.fail sets the flag, later
                // calls fall to the in-app alert.
                if (PermissionUtils.shouldShowRationale(context, Manifest.permission.POST_NOTIFICATIONS) || !PermissionStore.getBoolean("notification_is_disagree_ago")) {

                    PermissionUtils.requestPermissions(context, arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        title ?: context.getString(R.string.notification_permission_hint_title), content
                            ?: context.getString(R.string.notification_permission_hint_content),
                        PermissionCallback(permissionStatus)
                    )
                    // This fires right after the request is issued, before the user answers; the
                    // answer arrives later through PermissionCallback.
                    permissionStatus.onPermissionRequested()
                } else if (showDialog) {
                    showPermissionDialog(context, permissionStatus, dialogTitle, dialogContent)
                } else {
                    permissionStatus.onStatusChanged(false, false, false)
                }
            }
        } else {
            // Below API 33 there is no runtime permission to ask for, so the settings page reached
            // from the alert is the only route.
            if (showDialog) {
                showPermissionDialog(context, permissionStatus, dialogTitle, dialogContent)
            } else {
                permissionStatus.onStatusChanged(false, false, false)
            }
        }
    }

    /**
     * Cancel reports (false, false, true, false) and OK reports (false, false, true, true) after
     * opening settings; the final argument tells the listener which button was pressed.
     */
    private fun showPermissionDialog(context: Context, listener: NoNeedShowListener?, dialogTitle: String?, dialogContent: String?) {
        val dialog = TutorAlert(context, TutorAlertStyle.Normal, TutorAlertColor.Normal)
        dialog.setTitle(dialogTitle ?: "开启消息推送通知")
        dialog.setMessage(dialogContent ?: "查看精彩学习内容，有趣话题别错过")
        dialog.setCancelAction(AlertAction("保持现状") {
            listener?.onStatusChanged(false, false, true, false)
        })

        dialog.setOkAction(AlertAction("去开启", ActionStyle(style = TutorButtonStyle.Warning)) {
            openNotificationSettings(context)
            listener?.onStatusChanged(false, false, true, true)
        })
        dialog.addOnDismissListener{
            onAlertDismissed(it)
        }
        // Update dialogs are blocked while this alert is up; onAlertDismissed lifts the block on
        // any kind of dismissal.
        dialog.show()
        (ServiceLookup.getService(UpdateService::class) as? UpdateService)?.setUpdateDialogShowBlocked(true)
    }

    private fun onAlertDismissed(it: DialogInterface) {
        (ServiceLookup.getService(UpdateService::class) as? UpdateService)?.setUpdateDialogShowBlocked(false)
    }

    /**
     * API 26+ opens the app's notification settings page, older versions open the app details
     * page; NEW_TASK lets a non-Activity context start it, and a failed launch is only logged.
     */
    fun openNotificationSettings(context: Context) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context.packageName, null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            ALog.e("NotificationTool", "openNotificationSettings fail: ${e.message}")
        }
    }

    /**
     * Per version key, at most three true results: the first call (which stores the trigger time),
     * one call on days 1–5, and one call on day 6. For example, trigger on day 0 gives true; a
     * call on day 2 gives true; calls on days 3–5 give false; a call on day 6 gives true. The same
     * day as the trigger, or after day 6, always gives false.
     */
    private fun shouldShowDialog(): Boolean {
        if (getTriggerTime() == 0L) {
            saveTriggerTime()
            TutorLogger.debug("NotificationTool", "第一次弹窗")
            return true
        }
        val days = DateUtils.daysBetween(Date(getTriggerTime()), Date(System.currentTimeMillis()))
        // days <= 0 also covers a clock set earlier than the stored trigger time.
        if (days > 6 || days <= 0) {
            return false
        }
        if (days == 6) {
            if (hasSixthTime()) {
                TutorLogger.debug("NotificationTool", "T+6 return")
                return false
            } else {
                saveSixthTime()
                TutorLogger.debug("NotificationTool", "T+6")
                return true
            }
        }
        // One shared timestamp covers the whole days 1–5 window, so only the first call in that
        // window passes.
        if (!hasUngrantedTime()) {
            saveUngrantedTime()
            TutorLogger.debug("NotificationTool", "[T+1]～[T+5]")
            return true
        }
        return false
    }

    @JvmName("preferences")
    private fun getPrefs(): SharedPreferences {
        return prefs
    }
    /**
     * Forwards the runtime-request result to the listener; a denial is persisted so later requests
     * switch to the in-app alert.
     */
    class PermissionCallback(private val permissionStatus: NoNeedShowListener) : com.bytedance.edu.tutor.permission.PermissionCallback {

        override fun success() {
            permissionStatus.success()
        }

        override fun onReport(dialogIsShowed: Boolean) {
            super.onReport(dialogIsShowed)
        }

        /**
         * The flag is stored before the listener runs, so a listener that calls requestPermission
         * again already sees it.
         */
        override fun fail(denies: Array<String>) {
            PermissionStore.putBoolean("notification_is_disagree_ago", true)
            permissionStatus.fail(denies)
        }
    }


    //通知状态
    private fun isNotificationEnabled(context: Context): Boolean {
        // API 24+ queries the framework manager directly, and older versions go through
        // NotificationManagerCompat.
        val manager = context.getSystemService(NotificationManager::class.java)
        val areNotificationsEnabled =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.areNotificationsEnabled()
            } else {
                val compat = NotificationManagerCompat.from(context)
                compat.areNotificationsEnabled()
            }
        return areNotificationsEnabled
    }

    private fun getTriggerTime(): Long {
        // 0 means no trigger recorded yet, which shouldShowDialog treats as the first call.
        return getPrefs().getLong(triggerTimeKey, 0L)
    }

    private fun saveTriggerTime() {
        getPrefs().edit().putLong(triggerTimeKey, System.currentTimeMillis()).apply()
    }

    //获取本地
    private fun hasUngrantedTime(): Boolean {
        // A stored value above 0 means the days 1–5 prompt was already used for this version.
        return getPrefs().getLong(ungrantedTimeKey, 0L) > 0
    }

    //保存本地
    private fun saveUngrantedTime() {
        getPrefs().edit().putLong(ungrantedTimeKey, System.currentTimeMillis()).apply()
    }

    //获取本地
    private fun hasSixthTime(): Boolean {
        return getPrefs().getLong(sixthTimeKey, 0L) > 0
    }

    private fun saveSixthTime() {
        getPrefs().edit().putLong(sixthTimeKey, System.currentTimeMillis()).apply()
    }
}
