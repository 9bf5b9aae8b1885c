/*
 * Shows or hides the error placeholder from a flag; on error it cancels the activity's pending
 * preJob and arms a retry button that calls retryGenerate.
 */
package com.bytedance.edu.tutor.study.oral

import android.view.View
import com.bytedance.edu.tutor.coroutine.logIfEnabled
import com.edu.tutor.guix.placeholder.LoadResult

internal class ErrorStateCoroutine(private val activity: OralPracticeActivity) : (Boolean) -> Unit {
    override fun invoke(hasError: Boolean) {
        handleErrorState(hasError)
    }

    private fun handleErrorState(hasError: Boolean) {
        val emptyView = activity.binding.layoutError
        // Visibility is set in both cases, but the texts and retry handler are set only when
        // hasError is true.
        emptyView.visibility = if (hasError) View.VISIBLE else View.GONE
        when {
            hasError -> {
                    activity.preJob?.let { it.logIfEnabled("cancel pre"); it.cancel() }
                emptyView.setupTitleText("我遇到了一些小问题")
                emptyView.setupDetailText("")
                emptyView.setupButtonText("点击重试")
                emptyView.updateStatus(LoadResult.ERROR_CAN_RETRY) {
                    activity.viewModel.retryGenerate()
                }
            }
        }
    }
}
