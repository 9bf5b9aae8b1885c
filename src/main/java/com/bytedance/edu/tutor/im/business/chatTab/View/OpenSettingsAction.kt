/*
 * No-argument callback that opens the app's settings screen for the given activity through
 * PermissionUtils.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.app.Activity
import com.bytedance.edu.tutor.permission.PermissionUtils

class OpenSettingsAction(private val activity: Activity) : () -> Unit {
  override fun invoke() {
    PermissionUtils.openAppSettings(activity)
  }
}
