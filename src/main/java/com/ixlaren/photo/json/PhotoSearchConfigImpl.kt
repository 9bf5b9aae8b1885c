/*
 * Implements the photo search host API on top of the app's own services. The app name and user ID
 * come from looked-up services, toasts and dialogs use the app's UI kit, and events go to the
 * app's event tracker. No state is kept between calls.
 */
package com.ixlaren.photo.json

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.report.reportPageLeave
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.placeholder.ToastLoadingView
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.guix.toast.TutorToastDuration
import com.ixlaren.photo.search.PhotoSearchApi
import com.ss.android.agilelogger.ALog

class PhotoSearchConfigImpl(context: Context) : PhotoSearchApi {

    private val appContext: Context = context

    override fun getAppName(): String {
        val appInfoService = getService(AppInfoService::class)

        // If the service lookup returns null, "XXX" is returned as the name.
        return appInfoService?.getAppCnName() ?: "XXX"
    }

    override fun getUserId(): String {
        val accountService = getService(AccountService::class)
        // toString is called on a nullable value, so a missing account service yields the text
        // "null" and does not throw.
        return accountService?.getUid().toString()
    }

    override fun showToast(msg: String) {
        ToastManager.show(msg)
    }

    override fun showShortToast(msg: String) {
        ToastManager.showWithDuration(msg, duration = TutorToastDuration.Short)
    }

    /**
     * The OK button opens this app's system details settings page and the cancel button runs
     * cancelCallback. dismissCallback, when not null, runs on every dismissal, whichever button
     * closed the dialog.
     */
    override fun showConfirmDialog(activity: Activity, title: String, message: String, cancelCallback: () -> Unit, dismissCallback: (() -> Unit)?) {
        val alert = TutorAlert(activity)

        alert.setTitle(title)
        alert.setMessage(message)
        alert.setOkAction(
            AlertAction(
                title = "去设置", onClick = {
                    try {
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.parse("package:${activity.packageName}")
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        // A failed settings launch is logged, and the click ends without
                        // rethrowing.
                        ALog.e("PhotoSearchConfigImpl", e.stackTraceToString())
                    }
                }
            )
        )
        alert.setCancelAction(AlertAction(title = "取消", onClick = cancelCallback))
        alert.addOnDismissListener { dialog -> invokeDismissCallback(dismissCallback, dialog) }
        alert.show()
    }

    private fun invokeDismissCallback(callback: (() -> Unit)?, dialog: DialogInterface) {
        (callback)?.invoke()
    }

    override fun createLoadingView(context: Context): View {
        return ToastLoadingView(context)
    }

    override fun trackEvent(event: String, map: Map<String, String>) {
        // Only enter_from and sub_enter_from are copied into the context params, and only when
        // present, while the whole map is still sent as event params. For example, {enter_from:
        // home, x: 1} is sent with both keys as params and {enter_from: home} as context.
        val contextParams = HashMap<String, String>()
        if (map["enter_from"] != null) {
            contextParams["enter_from"] = map["enter_from"] ?: ""
        }
        if (map["sub_enter_from"] != null) {
            contextParams["sub_enter_from"] = map["sub_enter_from"] ?: ""
        }
        TutorEventTracker.trackEvent(
            event,
            JsonUtil.toJsonObject(map),
            JsonUtil.toJsonObject(contextParams),
            AppContextHolder.getCurrentContext()
        )
    }

    override fun reportPageEnter(context: Context?) {
        context?.reportPageLeave()
    }
}
