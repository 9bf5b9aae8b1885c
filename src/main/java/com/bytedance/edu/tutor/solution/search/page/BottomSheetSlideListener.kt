/*
 * Turns the sheet's raw slide value into the share of free height below the image area and passes
 * it to the activity's offset, button and action-bar updates.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.widget.FrameLayout
import com.bytedance.edu.tutor.solution.bottomsheet.BottomSheetLayout

/**
 * BottomSheet滑动监听器
 */
class BottomSheetSlideListener(
    private val layout: FrameLayout,
    private val bottomSheet: BottomSheetLayout,
    private val activity: PageSearchActivity
) : (Float) -> Unit {
    override fun invoke(slideOffset: Float) {
        val peekHeightNow = (layout.height - bottomSheet.peekHeight()).toFloat()
        // Equals slideOffset + offset × peekHeightNow; e.g. height 2000, peek 500, offset 0, slide
        // 300 gives 300.
        val result = (slideOffset / peekHeightNow + bottomSheet.offset) * peekHeightNow
        val peekHeightMax = (layout.height - activity.resources.getDimensionPixelSize(R.dimen.solution_image_content_offset_height)).toFloat()
        val another = peekHeightMax - result
        // With a 400 px dimension, (1600 − 300) / 1600 = 0.8125.
        val newSlideOffset = another / peekHeightMax

        activity.onSlideOffset(newSlideOffset)
        activity.updateSingleButtonPosition(newSlideOffset)
        // 0.8125 is below 0.9, so this gives true.
        val doHideViewByDrag = newSlideOffset < 0.9f
        activity.updateActionBar(doHideViewByDrag, activity.currentChatViewModel?.lastConvId ?: "", true)
    }
}
