package com.bytedance.edu.tutor.widget

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils

object NotificationPermissionHelper {
    /**
     * With notifications already on, or on a system where apps cannot ask for them, the listener
     * hears that no dialog was needed. Otherwise the runtime permission is asked for with
     * [title] and [desc]; [remindTitle] and [remindDesc] describe what the notification shows.
     */
    fun requestNotificationPermission(
        context: Context,
        listener: NotificationPermissionListener,
        isHandleRemindConfig: Boolean,
        isGoToGrant: Boolean,
        title: String,
        desc: String,
        remindTitle: String,
        remindDesc: String
    ) {
        val granted = NotificationManagerCompat.from(context).areNotificationsEnabled()
        if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            listener.noNeedPermissionsDialog(granted, isHandleRemindConfig, false, isGoToGrant && !granted)
            return
        }
        listener.onShow()
        PermissionUtils.requestPermissions(
            context,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            title,
            desc,
            object : PermissionCallback {
                override fun success() = listener.onSuccess()

                override fun fail(denies: Array<String>) = listener.onFail(denies)
            }
        )
    }
}
