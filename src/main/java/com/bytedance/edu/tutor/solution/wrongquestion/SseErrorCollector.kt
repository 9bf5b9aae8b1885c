/*
 * Collects SSE error events. When an event matches the fragment's current piece and result ids, it
 * hides the content and turns the placeholder view into an error state. A retryable error gets a
 * retry button that calls the fragment's requestSSE. Any other error shows a network error title
 * and no button text.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEErrorEvent
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

private class SseErrorCollector(
    private val fragment: WrongQuestionResultFragment
) : FlowCollector<SSEErrorEvent?> {
    override suspend fun emit(value: SSEErrorEvent?) {
        handleSseError(value)
    }

    private suspend fun handleSseError(it: SSEErrorEvent?) {
        ALog.e(
            "[wrong_question][result_fragment]",
            "receive sse error event it:$it, extraInfo:${fragment.getExtraInfo()}."
        )
        // Only errors for the piece and result shown by this fragment are handled
        if (it?.pieceId == fragment.pieceId && it?.resultId == fragment.resultId) {
            // A null event still reaches this point when both the fragment's pieceId and resultId
            // are null, because both sides of each comparison are then null.
            fragment.showContent(false)
            fragment.view?.findViewById<TutorBaseEmptyView>(R.id.ub)?.apply {
                show()
                setupDetailText("")
                if (it?.canRetry == true) {
                    setupTitleText("题目信息获取失败")
                    setupButtonText("重试")
                    updateStatus(LoadResult.ERROR_NO_LOADING) {
                        fragment.requestSSE()
                    }
                } else {
                    setupTitleText("网络错误，请稍后重试")
                    updateStatus(LoadResult.ERROR_NO_LOADING)
                    setupButtonText("")
                }
            }
        }
    }
}
