/*
 * Acts as a Boolean flow collector that ignores the emitted value and zeroes the retry counter
 * kept for each of the presenter's streams.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

/**
 * 前台重试重置功能
 * 当应用回到前台时，重置所有流的重试次数
 */
internal class ForegroundRetryReset(
    private val presenter: QuestionSearchStreamingPresenter,
) : FlowCollector<Boolean> {
    /**
     * 重置所有分片的重试次数
     * 清零所有SSE参数的重试计数器
     */
    override suspend fun emit(value: Boolean) {
        ALog.e("question_stream_presenter", "回到前台:重试次数清零")
        // Each stored parameter object is changed in place, not replaced.
        presenter.sseParams.values.forEach {
            it.retryTime = 0
        }
    }
}
