/*
 * Ties the image viewer dialog to the activity. Both showing and dismissing report the activity,
 * set its picture flag, and register or unregister screenshot handling. Only dismissal also tracks
 * leaving the picture page.
 */
package com.bytedance.tutor.creation.activity

import com.bytedance.edu.tutor.image.browse.ImageViewerDialog
import com.bytedance.edu.tutor.report.ReportHelper
import com.bytedance.edu.tutor.tools.ScreenShotManager

class ImageViewerListener internal constructor(private val activity: CreationDetailActivity) : ImageViewerDialog.DialogListener {
    override fun onDismiss() {
        ReportHelper.report(activity)
        activity.isPicWork = false
        activity.trackPicLeavePage()
        ScreenShotManager.unregister(activity)
    }

    override fun onShow() {
        ReportHelper.report(activity)
        activity.isPicWork = true
        ScreenShotManager.register(activity, activity.detailCallback)
    }
}
