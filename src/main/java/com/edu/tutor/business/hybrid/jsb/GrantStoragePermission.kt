/*
 * Opens the app's system settings page for the given activity; used as a dialog button action.
 */
package com.edu.tutor.business.hybrid.jsb

import android.app.Activity
import com.bytedance.edu.tutor.permission.PermissionUtils

internal class GrantStoragePermission(private val activity: Activity) : () -> Unit {
    override fun invoke() = grantStoragePermission()

    fun grantStoragePermission() {
        PermissionUtils.openAppSettings(activity)
    }
}
