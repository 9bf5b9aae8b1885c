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

    /**
     * NotificationTool's outcome: [enabled] when notifications are on; [suppressed] when the prompt
     * schedule held the prompt back; [dialogShown] when its settings dialog was shown, and then
     * [goEnable] when the user chose to go and turn notifications on.
     */
    fun onStatusChanged(
        enabled: Boolean,
        suppressed: Boolean = false,
        dialogShown: Boolean = false,
        goEnable: Boolean = false
    )

    /** The system permission prompt was asked for; its result comes through success or fail. */
    fun onPermissionRequested()
}
