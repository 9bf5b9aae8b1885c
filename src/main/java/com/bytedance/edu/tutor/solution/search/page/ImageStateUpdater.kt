/*
 * On a valid image click, moves the activity's bottom sheet from state 4 to 6.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.view.View
import android.widget.ImageView
import com.ixlaren.photo.util.PhotoViewUtils

/**
 * 图片点击处理：底部面板状态为 4 时切换为 6
 */
class ImageStateUpdater(
    private val imageView: ImageView,
    private val activity: PageSearchActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Clicks that the photo utility rejects stop here.
        if (!PhotoViewUtils.isValidClick(imageView)) return
        // A null sheet or any other state is left unchanged.
        if (activity.bottomSheet?.state == 4) {
            activity.bottomSheet?.state = 6
        }
    }
}
