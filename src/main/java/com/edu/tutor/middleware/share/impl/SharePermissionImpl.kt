/*
 * Handles permission calls for sharing. The request method has an empty body, and the check method
 * reads the grant state through ActivityCompat and logs it.
 */
package com.edu.tutor.middleware.share.impl

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.edu.tutor.middleware.share.util.TutorShareLog

class SharePermissionImpl : com.bytedance.ug.sdk.share.api.b.m {

    override fun a(
        activity: Activity?,
        permissions: Array<out String>?,
        shareContent: com.bytedance.ug.sdk.share.api.entity.ShareContent?,
        callback: com.bytedance.ug.sdk.share.api.a.h?
    ) {
        // Nothing to do
    }

    override fun a(context: Context, permission: String): Boolean {
        var has = ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        TutorShareLog.log("permission:$permission， hasPermission:$has.")
        return true
    }
}
