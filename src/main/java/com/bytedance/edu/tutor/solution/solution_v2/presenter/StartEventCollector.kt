/*
 * Starts a stream for every start event it collects by copying the event's four ids into a new
 * parameter object and handing that to the presenter.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEStartEvent
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

/**
 * 流式事件收集器
 * 负责收集SSE（Server-Sent Events）开始事件，并触发流式接口请求
 *
 * 处理流程：
 * 1. 接收SSE开始事件，包含detectionId、pieceId、resultId等参数
 * 2. 将事件参数转换为QuestionSSEParams对象
 * 3. 调用presenter.startStream方法启动数据接收
 *
 * @param presenter 流式展示器
 */
internal class StartEventCollector(
    private val presenter: QuestionSearchStreamingPresenter
) : FlowCollector<SSEStartEvent?> {

    /**
     * 处理收集到的SSE开始事件
     * @param value SSE开始事件，可能为空
     */
    override suspend fun emit(value: SSEStartEvent?) {
        ALog.e("question_stream_presenter", "触发getStream")
        // A null event is still passed on, with all four ids null, so handling that case is up to
        // startStream.
        presenter.startStream(
            QuestionSSEParams(
                detectionId = value?.detectionId,
                pieceId = value?.pieceId,
                resultId = value?.resultId,
                similarId = value?.similarId
            )
        )
    }
}
