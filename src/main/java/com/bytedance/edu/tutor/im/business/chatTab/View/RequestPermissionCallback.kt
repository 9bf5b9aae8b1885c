/*
 * A function object bound to one activity; each time it is invoked it asks PermissionHelper to
 * request permissions for that activity.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.app.Activity
import com.bytedance.edu.tutor.permission.PermissionHelper

internal class RequestPermissionCallback(private val activity: Activity) : () -> Unit {

    override fun invoke() {
        requestPermission()
    }

    fun requestPermission() {
        PermissionHelper.requestPermission(activity)
    }
}
