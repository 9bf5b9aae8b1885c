/*
 * Opens the image crop dialog from any Context. It resolves the hosting FragmentActivity, hands
 * the save callback to the dialog, and shows the dialog only when that activity implements
 * IPageStatistic, after making the dialog its report delegate.
 */
package com.bytedance.edu.tutor.image.crop

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.tools.ActivityUtils

object EditImageCropLauncher {

    fun show(context: Context, url: String, enterFrom: String, callback: ((savePath: String, success: () -> Unit, error: () -> Unit) -> Unit)?) {
        val activity: FragmentActivity = ActivityUtils.findActivity(context) ?: return
        val dialog = EditImageCropDialog(url, enterFrom)
        dialog.saveCallback = callback

        // If the activity does not implement IPageStatistic, the dialog is built but never shown,
        // and the callback is never invoked.
        if (activity is IPageStatistic) {
            activity.setReportDelegate(dialog)
            dialog.show(activity.supportFragmentManager, null)
        }
    }
}
