/*
 * Collects server-sent-event error events, logs each one, and for an event matching the fragment's
 * current piece and result stops loading and shows an error state in the cached empty view.
 * Retryable errors show a fetch-failed title with a retry button that calls the fragment's retry;
 * others show a network-error title and no button.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEErrorEvent
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class WrongQuestionResultFragmentV2SseErrorCollector(
    private val fragment: WrongQuestionResultFragmentV2
) : FlowCollector<SSEErrorEvent?> {
    override suspend fun emit(event: SSEErrorEvent?) {
        this.handleSseError(event)
    }

    private suspend fun handleSseError(event: SSEErrorEvent?) {
        ALog.e(
            "[wrong_question][result_fragment_v2]",
            "receive sse error event it:" + event + ", extraInfo:" + this.fragment.extraInfo() + "."
        )
        // Events for another piece or result are ignored after logging; a null event compares null
        // against both ids, so it is handled only when the fragment's pieceId and resultId are
        // both null too.
        if (event?.pieceId == this.fragment.pieceId && event?.resultId == this.fragment.resultId) {
            this.fragment.setLoading(false)
            // When the empty view is not cached, loading is still stopped but no error is shown.
            val emptyView =
                this.fragment.findCachedViewById(R.id.ub) as TutorBaseEmptyView?
            if (emptyView != null) {
                emptyView.show()
                // The detail text is cleared in both branches, so only the title and button carry
                // the message.
                emptyView.setupDetailText("")
                // A null event cannot reach the retry branch, so it always gets the network-error
                // state.
                if (event != null && event.canRetry) {
                    emptyView.setupTitleText("题目信息获取失败")
                    emptyView.setupButtonText("重试")
                    emptyView.updateStatus(
                        LoadResult.ERROR_NO_LOADING,
                        { this.fragment.retry() }
                        )
                } else {
                    emptyView.setupTitleText("网络错误，请稍后重试")
                    emptyView.updateStatus(LoadResult.ERROR_NO_LOADING)
                    // The button text is cleared and no retry callback is passed, so this state
                    // offers no action.
                    emptyView.setupButtonText("")
                }
            }
        }
    }
}
