package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.ss.android.agilelogger.ALog
import java.util.concurrent.CancellationException

/**
 * SSE流结束处理器
 * 负责处理SSE流结束时的报告和重试逻辑
 *
 * @param detectionId 检测ID
 * @param pieceId 题目ID
 * @param resultId 流ID
 * @param presenter 流式展示器
 * @param params 流式参数，用于重试
 */
internal class SseEndHandler(
    private val detectionId: Long?,
    private val pieceId: Long?,
    private val resultId: Long?,
    private val presenter: QuestionSearchStreamingPresenter,
    private val params: QuestionSSEParams,
) : (Throwable?) -> Unit {

    /**
     * 处理SSE流结束事件
     * 当流正常或异常结束时被调用
     *
     * @param e 结束时抛出的异常，如果正常结束则为null
     */
    override fun invoke(e: Throwable?) {
        // 上报SSE结束
        reportSseEnd(e)
    }

    /**
     * 上报SSE结束状态
     * 根据流结束原因区分：取消、成功、失败，并上报相应事件
     *
     * 业务流程：
     * 1. 记录流结束日志，包含detectionId、pieceId、resultId和异常原因
     * 2. 如果是取消导致的结束，上报取消事件
     * 3. 如果resultId在taskSuffixes集合中，上报成功事件
     * 4. 否则上报失败事件并重试
     * 5. 从流任务映射中移除该resultId对应的任务
     *
     * @param e 结束时抛出的异常，如果正常结束则为null
     */
    private fun reportSseEnd(e: Throwable?) {
        // Logged at error level on every end, normal or not, with the exception (or null) appended
        // as the cause.
        ALog.e(
            "question_stream_presenter",
            "sse结束,detectionId:${detectionId},pieceId:${pieceId},resultId:${resultId},cause:$e"
        )
        // The cancel report does not return early, so the success branch below still runs for a
        // cancelled stream; the fail branch and its retry are skipped.
        if (e is CancellationException) {
            presenter.reportSseEvent(resultId, SSeEventType.SSE_CANCEL)
        }
        // Success is decided only by membership of resultId in taskSuffixes, not by whether e is
        // null.
        if (presenter.taskSuffixes.contains(resultId)) {
            ALog.e(
                "question_stream_presenter",
                "sse请求成功,detectionId:${detectionId},pieceId:${pieceId},resultId:${resultId}"
            )
            presenter.reportSseEvent(resultId, SSeEventType.SUCCESS)
        } else if (e !is CancellationException) {
            ALog.e(
                "question_stream_presenter",
                "sse请求失败,detectionId:${detectionId},pieceId:${pieceId},resultId:${resultId}"
            )
            presenter.reportSseEvent(resultId, SSeEventType.FAIL)

            // 失败后进行重试
            presenter.getLifecycleOwner().lifecycleScope.safeLaunch {
                presenter.retry(params)
            }
        }

        // Runs on every end path, so the stream's job entry is removed whether it succeeded,
        // failed or was cancelled.
        presenter.streamJobs.remove(resultId)
    }
}
