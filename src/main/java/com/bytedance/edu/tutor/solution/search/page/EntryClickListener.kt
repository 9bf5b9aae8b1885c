/*
 * Sends a legacy-entry guide click to the activity only when the current detection's guide is
 * marked visible.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.view.View
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.utils.AppLogger

/**
 * 浮窗按钮点击处理类
 */
class EntryClickListener(private val activity: PageSearchActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        // A missing map entry counts as hidden, so the click is only logged as an error.
        if (activity.guideVisibilityMap[activity.viewModel.getDetection()] == true) {
            activity.sendGuideClick(EntranceStrategy.LegacyEntry)
        } else {
            AppLogger.logError("浮窗入口当前不应该可以点击，但被点击了")
        }
    }
}
