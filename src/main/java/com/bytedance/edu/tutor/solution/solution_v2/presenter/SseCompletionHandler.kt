package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.ss.android.agilelogger.ALog
import java.util.concurrent.CancellationException

/**
 * SSE完成处理器
 * 处理SSE连接完成（成功/失败/取消）后的清理逻辑
 */
internal class SseCompletionHandler(
    private val detectionId: Long?,
    private val pieceId: Long?,
    private val similarId: Long?,
    private val presenter: SimilarStreamingPresenter,
    private val resultId: Long?,
    private val params: QuestionSSEParams
) : (Throwable?) -> Unit {

    override operator fun invoke(cause: Throwable?) {
        onSseFinished(cause)
    }

    private fun onSseFinished(cause: Throwable?) {
        ALog.e("question_stream_presenter", "sse结束,detectionId:$detectionId,pieceId:$pieceId,similarId:$similarId,cause:$cause")

        // Cancellation reports SSE_CANCEL and still falls through to the check below, so a
        // cancelled stream also gets a SUCCESS event if its id is pending, but no FAIL or retry.
        if (cause is CancellationException) {
            presenter.reportSseEvent(similarId, SSeEventType.SSE_CANCEL)
        }

        // Success is judged only by similarId being in pendingIds. Any other id, including null,
        // reports FAIL and schedules a retry, unless the stream was cancelled.
        if (presenter.pendingIds.contains(similarId)) {
            ALog.e("question_stream_presenter", "sse请求成功,detectionId:$detectionId,pieceId:$pieceId,resultId:$resultId")
            presenter.reportSseEvent(similarId, SSeEventType.SUCCESS)
        } else if (cause !is CancellationException) {
            ALog.e("question_stream_presenter", "sse请求失败,detectionId:$detectionId,pieceId:$pieceId,resultId:$resultId")
            presenter.reportSseEvent(similarId, SSeEventType.FAIL)
            ViewModelUtil.safeLaunch(presenter.lifecycleOwner.lifecycleScope) {
                presenter.retry(params)
            }
        }

        // The job entry is removed on every path, after reporting.
        presenter.streamJobs.remove(similarId)
    }
}
