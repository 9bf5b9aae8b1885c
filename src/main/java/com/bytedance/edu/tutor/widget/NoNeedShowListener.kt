package com.bytedance.edu.tutor.widget

import com.bytedance.edu.tutor.permission.PermissionCallback

/**
 * Adds reset and noNeedShow to PermissionCallback; omitted flags default to false.
 */
interface NoNeedShowListener : PermissionCallback {
    fun reset()
    fun noNeedShow(
        inappNotice: Boolean,
        systemNotice: Boolean = false,
        camera: Boolean = false,
        audioRecord: Boolean = false
    )
}
