/*
 * Reports a drag-guide button click through the activity's view model, whatever view was clicked.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.view.View

/**
 * 拖拽引导框点击处理类
 */
class DragGuideClickListener(private val activity: PageSearchActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        activity.viewModel.reportClick("click_button", "guided_explanation_drag")
    }
}
