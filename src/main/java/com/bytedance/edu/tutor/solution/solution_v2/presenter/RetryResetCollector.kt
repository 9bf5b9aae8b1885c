/*
 * Sets retryTime to 0 on every SSE params entry each time the collected flow emits.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

/**
 * 回到前台重置重试次数收集器
 * 用于处理应用从后台回到前台时的重试次数重置
 */
internal class RetryResetCollector(
    private val presenter: SimilarStreamingPresenter
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The emitted Boolean is ignored, so true and false both reset.
        resetRetryTimes()
    }

    private fun resetRetryTimes() {
        ALog.e("question_stream_presenter", "回到前台:重试次数清零")
        presenter.sseParamsMap.values.forEach { params ->
            params.retryTime = 0
        }
    }
}
