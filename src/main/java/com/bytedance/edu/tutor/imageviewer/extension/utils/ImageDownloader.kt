/*
 * Saves the image at a URL into a tutor_download folder in the app's cache directory and reports
 * the result. save first makes sure storage write permission is granted, requesting it on older
 * Android versions and offering an app-settings dialog when the user refuses, then hands over to
 * download. download derives a file name from the URL and delegates the transfer to
 * ImageDownloader2.saveImage. The success or failure of that save goes to the listener when one is
 * given and is shown as a toast otherwise.
 */
package com.bytedance.edu.tutor.imageviewer.extension.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.files.UrlEncoder
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import java.io.File

@Suppress("MemberVisibilityCanBePrivate")
object ImageDownloader {
    /**
     * Receives the outcome of one save; when a caller passes no listener, a toast is shown
     * instead.
     */
    interface SaveResultListener {
        fun onSaveResult(isSuccess: Boolean)
    }

    /**
     * From Android 13 (TIRAMISU) onward WRITE_EXTERNAL_STORAGE is not checked and download starts
     * directly; on older versions download runs at once if the permission is held, and otherwise
     * only after the user grants it.
     */
    fun save(context: Context, url: String, listener: SaveResultListener?) {
        // 权限处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            PermissionUtils.hasPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        ) {
            download(context, url, listener)
        } else {
            PermissionUtils.requestPermissions(
                context,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                "\u5b58\u50a8\u7a7a\u95f4\u6743\u9650\u4f7f\u7528\u8bf4\u660e",
                "\u7528\u4e8e\u5728\u8bbe\u7f6e/\u66f4\u6362\u5934\u50cf\u3001\u5728\u5bf9\u8bdd\u4e2d\u53d1\u5e03\u56fe\u7247\u3001\u7528\u6237\u53cd\u9988\u3001\u5347\u7ea7\u5e94\u7528\u65f6\u8bfb\u53d6\u548c\u5199\u5165\u76f8\u518c\u548c\u6587\u4ef6\u5185\u5bb9",
                object : PermissionCallback {
                    override fun success() {
                        download(context, url, listener)
                    }

                    // On refusal nothing is downloaded and the listener is never called; if the
                    // context resolves to an Activity, a dialog pointing to the app settings is
                    // shown.
                    override fun fail(denies: Array<String>) {
                        val act = ActivityFinder.findActivity(context)
                        if (act != null) {
                            showSettingsDialog(act, "\u4e3a\u6b63\u5e38\u4f7f\u7528\u529f\u80fd\uff0c\u8bf7\u5141\u8bb8" + getService<AppInfoService>()?.getAppCnName() + "\u4f7f\u7528\u76f8\u518c")
                        }
                    }
                }
            )
        }
    }

    /**
     * Performs no permission check itself, so direct callers must make sure storage access is
     * already allowed.
     */
    @Suppress("LocalVariableName")
    fun download(context: Context, url: String, listener: SaveResultListener?) {

        // The save directory prefers the external cache and falls back to the internal cache
        // directory when external storage is unavailable.
        ALog.d("DownloadUtils", "\u4e0b\u8f7dURL: $url")
        // 生成文件路径
        val cacheDirPath = context.externalCacheDir?.absolutePath ?: context.cacheDir.absolutePath

        // Example: .../img/cat.png gives Picture_ + encoded cat.png + .jpg. The timestamp is used
        // when the URL has no path segments or encodeUtf8 returns null.
        val fileName = "Picture_" + (Uri.parse(url).pathSegments.lastOrNull()?.let { UrlEncoder.encodeUtf8(it) }
            ?: System.currentTimeMillis().toString()) + ".jpg"
        ALog.d("DownloadUtils", "\u4e0b\u8f7dfileName: $fileName")

        // download
        ImageDownloader2.isLongDelay = getService<AppInfoService>()?.isLocal() ?: false
        // ImageDownloader2.isLongDelay is set just above on every save from
        // AppInfoService.isLocal(), and is false when the service is absent; files go into the
        // tutor_download subfolder of the chosen cache directory.
        val customPath: String = File(cacheDirPath, "tutor_download").absolutePath
        ImageDownloader2.saveImage(url, fileName, customPath, object : SaveImageCallback {
            override fun onSuccess() {
                if (listener != null) {
                    listener.onSaveResult(true)
                } else {
                    ToastManager.show("\u6210\u529f\u4fdd\u5b58\u5230\u7cfb\u7edf\u76f8\u518c")
                }
            }

            override fun onFailure() {
                if (listener != null) {
                    listener.onSaveResult(false)
                } else {
                    ToastManager.show("\u4fdd\u5b58\u5931\u8d25")
                }
            }
        })
    }

    /**
     * Does nothing when no Activity can be resolved; the OK action opens this app's system
     * settings page, the cancel action only closes the dialog, and onDismiss runs on dismissal.
     */
    private fun showSettingsDialog(
        activity: Activity,
        message: String,
        onDismiss: () -> Unit = {}
    ) {
        val act = ActivityFinder.findActivity(activity) ?: return

        TutorAlert(
            act,
            TutorAlertStyle.Normal,
            TutorAlertColor.Normal
        ).apply {
            setTitle(message)
            setOkAction(AlertAction("\u53bb\u8bbe\u7f6e", onClick = {
                PermissionUtils.openAppSettings(act)
            }))
            setCancelAction(AlertAction("\u53d6\u6d88"))
            setOnDismissListener { onDismiss() }
        }.show()
    }
}
