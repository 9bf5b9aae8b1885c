/*
 * Runs one streaming request for a single result id inside a view-model API scope. It reports a
 * start event, then builds the request from the ids, the scene type and params.lastIndex as the
 * event id. It marks the request start on the stream tracker and collects the response flow with a
 * QuestionPieceResultCollector that gets the same ids, params and coroutine scope. When the flow
 * ends, it finishes the typewriter chunk tasks for this result; errors are only logged.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.bytedance.edu.tutor.questionsearch.QuestionSearchApiServiceProxy
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.algorithm_detection.kotlin.SceneType
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GetQuestionPieceResultRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * 流式API调用块
 * 专门处理流式API请求的完整业务流程，包括请求构建、流收集和结果分发
 * @param presenter 流式展示器
 * @param resultId 流ID
 * @param detectionId 检测ID
 * @param pieceId 题目ID
 * @param params 流式参数，包含请求所需的各种配置
 * @param coroutineScope 协程作用域，用于流式处理
 * @param extraId 额外ID
 */
internal class StreamApiCallBlock(
    private val presenter: QuestionSearchStreamingPresenter,
    private val resultId: Long,
    private val detectionId: Long,
    private val pieceId: Long,
    private val params: QuestionSSEParams,
    private val coroutineScope: CoroutineScope,
    private val extraId: Long?
) : (ViewModelApiScope) -> Unit {

    /**
     * 执行API调用
     * 设置API调用的请求和错误处理逻辑
     * @param apiScope ViewModelApiScope对象，用于构建协程作用域的API调用
     */
    override fun invoke(apiScope: ViewModelApiScope) {
        // The start event is reported before the request is built, so it is sent even if building
        // or calling then fails.
        apiScope.apiCall {
            // 上报SSE开始事件
            presenter.reportSseEvent(resultId, SSeEventType.START)

            // 构建获取问题片段结果的请求，包含检测ID、片段ID、流ID等信息
            val request = GetQuestionPieceResultRequest(
                detectionId = detectionId,
                pieceId = pieceId,
                resultId = resultId,
                eventId = params.lastIndex,
                // 确定场景类型
                sceneType = when {
                    // The wrong-question scene applies only while the piece is not being
                    // corrected; a correcting piece is not SimilarQuestionV2, so it falls through
                    // to Default.
                    presenter.getBaseViewModel().detectionType == DetectionType.WrongQuestion
                            && presenter.getBaseViewModel().isPieceCorrecting(pieceId).not()
                    -> SceneType.Hippo_Wrong_Question_Detail
                    presenter.getBaseViewModel().detectionType == DetectionType.SimilarQuestionV2
                    -> SceneType.Hippo_Similar_Question_V2
                    else -> SceneType.Default
                }
            )

            // 开始流式追踪
            presenter.streamTracker.markRequestStart(resultId)

            // 获取流式结果并收集
            QuestionSearchApiServiceProxy.getQuestionPieceResult(request)
                .onStart {
                    ALog.e(
                        "question_stream_presenter",
                        "解题结果流式请求开始,pieceId:${pieceId},resultId:${resultId}"
                    )
                }
                .onCompletion {
                    // onCompletion runs whether the flow ends normally, with an error or by
                    // cancellation, so the chunk tasks are finished in every case.
                    ALog.e("question_stream_presenter",
                        "解题结果流式请求结束,pieceId:${pieceId},resultId:${resultId}")
                    // Keys are plain string concatenations: result 12 with session s1 gives "12s1"
                    // followed by the answer type value here, and "12s1" on the next line.
                    getService(TypeWriterDispatcher::class)?.finishChunkTask("$resultId${presenter.getBaseViewModel().sessionId}${SSEType.ANSWER.value}")
                    getService(TypeWriterDispatcher::class)?.finishChunkTask("$resultId${presenter.getBaseViewModel().sessionId}")
                }
                .collect(
                    QuestionPieceResultCollector(
                        presenter = presenter,
                        resultId = resultId,
                        params = params,
                        pieceId = pieceId,
                        coroutineScope = coroutineScope,
                        extraId = extraId,
                        detectionId = detectionId
                    )
                )
        }
        // Only the message is logged here, with no retry or failure report.
        apiScope.onError { e ->
            ALog.e("question_stream_presenter",
                "解题结果流式请求报错,pieceId:${pieceId},resultId:${resultId},error:${e.message}")
        }
    }
}
