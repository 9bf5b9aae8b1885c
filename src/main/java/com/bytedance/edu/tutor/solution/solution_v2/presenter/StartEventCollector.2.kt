package com.bytedance.edu.tutor.solution.solution_v2.presenter

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEStartEvent
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

/**
 * 开始事件收集器
 * 用于处理来自 ViewModel 的 SSE 开始事件
 */
internal class StartEventCollector(
    private val presenter: SimilarStreamingPresenter
) : FlowCollector<SSEStartEvent?> {

    override suspend fun emit(value: SSEStartEvent?) {
        handleStartEvent(value)
    }

    /**
     * A null event still starts a stream, with every id null.
     */
    private fun handleStartEvent(params: SSEStartEvent?) {
        ALog.e("question_stream_presenter", "触发getStream")
        // The event's pieceId and resultId become solutionPieceId and solutionResultId.
        val sseParams = QuestionSSEParams(
            detectionId = params?.detectionId,
            solutionPieceId = params?.pieceId,
            solutionResultId = params?.resultId,
            similarId = params?.similarId
        )
        presenter.startSimilarStream(sseParams)
    }
}
