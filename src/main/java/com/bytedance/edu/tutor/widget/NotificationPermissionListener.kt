package com.bytedance.edu.tutor.widget

/**
 * Outcome of [NotificationPermissionHelper.requestNotificationPermission]: either no request was
 * needed, or the user was asked and granted or refused.
 */
interface NotificationPermissionListener {
    fun onShow()

    fun noNeedPermissionsDialog(
        isGranted: Boolean,
        isHandleRemindConfig: Boolean,
        isShowAlert: Boolean,
        isGoToGrant: Boolean
    )

    fun onSuccess()

    fun onFail(denies: Array<String>)
}
