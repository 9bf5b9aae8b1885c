/*
 * Dialog click handler that dismisses the dialog, empties the view model's selected images, then
 * tells the activity the camera closed.
 */
package com.bytedance.edu.tutor.adapter

import android.view.View
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog

/**
 * 关闭 dialog、清空已选图片，然后调用 onCameraClosed
 */
class DismissAndClearClick(
    private val dialog: FixedHalfScreenDialog,
    private val activity: PhotoActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
        activity.viewModel?.searchImages?.clear()
        activity.onCameraClosed()
    }
}
