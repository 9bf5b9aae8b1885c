package com.bytedance.edu.tutor.solution.solution_v2.presenter

import kotlinx.coroutines.flow.FlowCollector

/**
 * 结果ID收集器
 * 负责收集resultId并取消对应的定时器任务
 *
 * 处理流程：
 * 1. 接收resultId事件
 * 2. 根据resultId取消对应的定时器任务
 *
 * @param presenter 流式展示器
 */
internal class ResultIdCollector(
    private val presenter: QuestionSearchStreamingPresenter
) : FlowCollector<Long?> {

    /**
     * 处理收集到的resultId事件
     * @param value 结果ID
     */
    override suspend fun emit(value: Long?) {
        // A null id is passed through unchanged to cancelTimer.
        presenter.streamTracker.cancelTimer(value)
    }
}
