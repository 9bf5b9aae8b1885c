/*
 * Bridges PermissionUtils.requestPermissions for camera and album access to the app's own
 * PermissionCallback. When a request fails, it shows a dialog whose OK action opens the app
 * settings page. The dialog appears only when ActivityFinder.findActivity returns an activity. The
 * album path also skips finishing or destroyed activities and rechecks the grant before reporting
 * denial.
 */
package com.edu.tutor.business.hybrid.support

import android.Manifest
import android.app.Activity
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.permission.PermissionCallback as PermissionResultCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.news.common.service.manager.lookup.a_2
import com.edu.tutor.business.hybrid.R
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle

object PermissionHelper {
    /**
     * 请求相机权限，并且权限问题使用弹窗dialog提示
     */
    fun requestCamera(
        context: Activity,
        permissionCallback: PermissionCallback
    ) {
        PermissionUtils.requestPermissions(
            context,
            arrayOf(Manifest.permission.CAMERA),
            context.getString(R.string.permission_camera_title_v2),
            context.getString(R.string.permission_camera_message_v2),
            object : PermissionResultCallback {
                override fun success() {
                    permissionCallback.onGranted()
                }

                // Every failure shows the settings dialog and calls onDenied, whatever the denies
                // array holds; onDenied runs as soon as show is requested, without waiting for the
                // user.
                override fun fail(denies: Array<String>) {
                    showGoToSettingsDialog(
                        context,
                        "为正常使用功能，请允许${a_2.a(AppInfoService::class)?.getAppCnName()}使用相机"
                    )

                    permissionCallback.onDenied("相机权限拒绝，请再次申请")
                }
            }
        )
    }


    /**
     * onDismiss is invoked from the alert's dismiss listener and defaults to doing nothing.
     */
    fun showGoToSettingsDialog(
        context: Activity,
        title: String,
        onDismiss: () -> Unit = {}
    ) {
        // When findActivity returns null, no dialog is shown and onDismiss never runs.
        ActivityFinder.findActivity(context)?.run {
            TutorAlert(this, TutorAlertStyle.Normal, TutorAlertColor.Normal).apply {
                setTitle(title)
                setOkAction(AlertAction("去设置") {
                    PermissionUtils.openAppSettings(this@run)
                })
                setCancelAction(AlertAction("取消"))
                setOnDismissListener { onDismiss.invoke() }
                show()
            }
        }
    }

    fun requestAlbumPermission(
        context: Activity,
        permissionCallback: PermissionCallback
    ) {
        PermissionUtils.requestPermissions(
            context,
            PermissionUtils.albumPermissions(),
            context.getString(R.string.permission_write_title),
            context.getString(R.string.permission_write_message),
            object : PermissionResultCallback {
                override fun success() {
                    permissionCallback.onGranted()
                }

                override fun fail(denies: Array<String>) {
                    // A failure arriving after the activity is finishing or destroyed is dropped,
                    // so neither callback method is called.
                    if (context.isFinishing || context.isDestroyed) {
                        return
                    }

                    // A fail result can still end in onGranted when
                    // PermissionUtils.isGranted(context) reports true at this point.
                    if (PermissionUtils.isGranted(context)) {
                        permissionCallback.onGranted()
                    } else {
                        showGoToSettingsDialog(
                            context,
                            "为正常使用功能，请允许${a_2.a(AppInfoService::class)?.getAppCnName()}使用相册"
                        )

                        permissionCallback.onDenied("相册权限拒绝，请再次申请")
                    }
                }
            }
        )
    }

    fun hasCameraPermission(activity: Activity): Boolean {
        return PermissionUtils.hasCameraPermission(activity)
    }

}
