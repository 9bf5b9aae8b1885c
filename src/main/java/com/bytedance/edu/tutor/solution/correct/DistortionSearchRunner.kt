/*
 * Converts the view model's searchSource through the activity and stores the result as the view
 * model's searchItem.
 */
package com.bytedance.edu.tutor.solution.correct

/**
 * 转换畸变图片搜题数据并保存到 ViewModel。
 */
class DistortionSearchRunner(
        private val activity: PageCorrectingActivity
) {
    fun run() {
        val viewModel = activity.viewModel
        viewModel.searchItem = activity.convertSearchItem(viewModel.searchSource)
    }
}
