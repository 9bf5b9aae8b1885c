/*
 * Handles SSE error events for the fragment's current search piece by putting the loading
 * container into an error state. An event applies only when its resultId and pieceId match the
 * fragment's. A retryable error sets a Retry status whose callback regenerates the piece.
 * Otherwise a NoSolution status is set, and its callback launches the camera retake flow. Both
 * branches flag the piece on the solution view model, show the container and log its visibility.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.loading.NoSolution
import com.bytedance.edu.tutor.solution.loading.PageLoadingContainer
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEErrorEvent
import com.bytedance.edu.tutor.tools.show
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

class SseErrorHandler(private val fragment: QAChatInsetV3Fragment) : FlowCollector<SSEErrorEvent?> {
    override suspend fun emit(value: SSEErrorEvent?) {
        // 拿到sse error事件
        if (value?.resultId == fragment.searchResult?.resultId
            && value?.pieceId == fragment.questionPiece?.pieceId
        ) {
            ALog.e(
                "QAChatInsetV3Fragment",
                "接收到sse error,resultId:${value?.resultId}"
            )
            // The container is shown before the status is chosen, and each branch shows it again
            // after updating the status.
            fragment.view?.findViewById<PageLoadingContainer>(R.id.lc)
                ?.let { container -> container.show() }
            ALog.e(
                "QAChatInsetV3Fragment",
                "接收到sse error,resultId:${value?.resultId},展示错误态"
            )

            if (value?.canRetry == true) {
                // 可以重试
                fragment.view?.findViewById<PageLoadingContainer>(R.id.lc)
                    ?.updateLoadingStatus(Retry) {
                        // Runs when the container fires the Retry callback, and each time it
                        // builds a new RegenerateSearchPieceAction for the fragment.
                        RegenerateSearchPieceAction(fragment)()
                    }

                // Without a search result the flag is set on id 0L.
                fragment.solutionVM?.updatePieceFlag(fragment.searchResult?.resultId ?: 0L, true)
                fragment.view?.findViewById<PageLoadingContainer>(R.id.lc)
                    ?.let { container -> container.show() }
                // Looked up only so its visibility can be logged.
                val empty_visible =
                    fragment.view?.findViewById<PageLoadingContainer>(R.id.lc);
                ALog.e(
                    "QAChatInsetV3Fragment",
                    "接收到sse error,resultId:${value?.resultId},隐藏输入框，empty_visible:${empty_visible?.visibility}"
                )
            } else {
                // 不可以重试
                fragment.view?.findViewById<PageLoadingContainer>(R.id.lc)
                    ?.updateLoadingStatus(NoSolution) {
                        // Runs in the fragment's lifecycleScope, so the retake coroutine is
                        // cancelled when the lifecycle is destroyed.
                        fragment.lifecycleScope.safeLaunch {
                            JumpCameraRetakeCoroutine(fragment)()
                        }

                        // Logged right after the launch is scheduled, not after the coroutine
                        // finishes.
                        ALog.e("QAChatInsetV3Fragment", "go to camera:NoContent,conId:${fragment.conversationId}")
                    }
                // The piece is flagged the same way whether or not a retry is possible.
                fragment.solutionVM?.updatePieceFlag(fragment.searchResult?.resultId ?: 0L, true)
                fragment.view?.findViewById<PageLoadingContainer>(R.id.lc)
                    ?.let { container -> container.show() }
                val empty_visible =
                    fragment.view?.findViewById<PageLoadingContainer>(R.id.lc);
                ALog.e(
                    "QAChatInsetV3Fragment",
                    "接收到sse error,resultId:${value?.resultId},隐藏输入框,empty_visible:${empty_visible?.visibility}"
                )
            }
        }
    }
}
