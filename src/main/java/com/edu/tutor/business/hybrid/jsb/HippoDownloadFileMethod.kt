/*
 * Handles the bridge download request by first making sure storage permission is held, then saving
 * the file either as a picture or through the generic download path. With permission already
 * granted, the file is saved at once. Otherwise the system request runs: success saves the file,
 * while denial shows a settings dialog and sends DownloadFileJSBEvent(false).
 */
package com.edu.tutor.business.hybrid.jsb

import android.app.Activity
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.utils.DownloadUtils
import com.bytedance.edu.tutor.xbridge.idl.event.DownloadFileJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsHippoDownloadFileMethodIDL
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle

class HippoDownloadFileMethod : AbsHippoDownloadFileMethodIDL() {
    override fun handle(bridgeContext: BridgeContext, params: HippoDownloadFileParamModel, callback: CompletionBlock<HippoDownloadFileResultModel>) {
        downloadFile(bridgeContext, params, callback)
    }

    fun downloadFile(bridge: BridgeContext, params: HippoDownloadFileParamModel, callback: CompletionBlock<HippoDownloadFileResultModel>) {
        requestStoragePermission(bridge.ownerActivity, params)
    }

    private fun requestStoragePermission(activity: Activity?, params: HippoDownloadFileParamModel) {
        // A missing or finishing activity ends the request silently, with no dialog and no event.
        if (activity == null || activity.isFinishing) return
        if (PermissionUtils.hasStoragePermission(activity)) {
            saveFile(activity, params)
        } else {
            PermissionUtils.requestPermission(
                activity = activity,
                permissions = PermissionUtils.storagePermissions(),
                title = "存储权限使用说明",
                msg = "用于使用、保存图片等场景",
                listener = object : PermissionCallback {
                    override fun success() {
                        saveFile(activity, params)
                    }

                    override fun fail(denies: Array<String>) {
                        // Dismissing the dialog shows the save-failed toast, and the event tells
                        // the page that the download did not happen.
                        val message = "为正常使用功能，请允许${a_2.a(AppInfoService::class)?.getAppCnName()}使用存储权限。"
                        showSettingsDialog(activity, message, SaveFailedToast)

                        // 发送下载执行结果
                        DownloadFileJSBEvent(false).send()
                    }
                }
            )

        }
    }


    /**
     * 弹出设置dialog
     */
    fun showSettingsDialog(context: Activity, title: String, onDismiss: () -> Unit) {
        // If no Activity can be resolved from the context, no dialog is shown and onDismiss never
        // runs.
        val activity = context.findActivity()
        if (activity != null) {
            TutorAlert(activity, TutorAlertStyle.Normal, TutorAlertColor.Normal).apply {
                setTitle(title)
                // Confirming opens the app settings page so the user can grant storage permission
                // by hand; cancelling only closes the dialog.
                setOkAction(AlertAction(title = "去设置", onClick = GrantStoragePermission(activity)))
                setCancelAction(AlertAction(title = "取消"))
                // The listener runs onDismiss whenever the dialog is dismissed.
                setOnDismissListener { onDismiss?.invoke() }
            }.show()
        }
    }

    fun saveFile(activity: Activity, params: HippoDownloadFileParamModel) {
        // 保存文件，format 为 1 时按图片保存
        if (params.format == 1) {
            val name = params.name + System.currentTimeMillis()
            DownloadUtils.downloadPicture(
                activity,
                params.url,
                name
            )
        } else {
            // Any other format passes the full params to the generic file download.
            DownloadUtils.downloadHippoFile(activity, params)
        }
    }
}
