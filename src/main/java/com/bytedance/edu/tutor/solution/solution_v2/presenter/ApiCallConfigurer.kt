/*
 * Configures one streaming question-piece request for a ViewModelApiScope: invoking the instance
 * registers an apiCall block and an error logger. The block reports SSE START, builds the request,
 * marks the tracker start, then collects the response flow into StreamResponseCollector. When the
 * flow ends, whether normally, by error or by cancellation, the typewriter chunk tasks for this
 * result are finished.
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
import hippo.api.turing.question_search.detection.kotlin.QuestionPaperRecordParam
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * API调用配置器
 * 封装API调用的配置和埋点逻辑
 */
internal class ApiCallConfigurer(
    private val presenter: SimilarStreamingPresenter,
    private val resultId: Long?,
    private val detectionId: Long?,
    private val pieceId: Long?,
    private val params: QuestionSSEParams,
    private val similarId: Long?
) : (ViewModelApiScope) -> Unit {

    override operator fun invoke(withApiCall: ViewModelApiScope) {
        configureApiCall(withApiCall)
    }

    private fun configureApiCall(withApiCall: ViewModelApiScope) {
        withApiCall.apiCall {
            presenter.reportSseEvent(resultId, SSeEventType.START)
            // A null detectionId or pieceId is sent as 0L, resultId is always sent as 0L, and
            // eventId is read from params.lastIndex when the call runs.
            val request = GetQuestionPieceResultRequest(
                detectionId = detectionId ?: 0L,
                pieceId = pieceId ?: 0L,
                resultId = 0L,
                eventId = params.lastIndex,
                sceneType = when {
                    // A WrongQuestion piece that is currently correcting matches neither branch
                    // and gets SceneType.Default.
                    presenter.solutionVM.detectionType == DetectionType.WrongQuestion
                        && !presenter.solutionVM.isPieceCorrecting(pieceId) -> SceneType.Hippo_Wrong_Question_Detail

                    presenter.solutionVM.detectionType == DetectionType.SimilarQuestionV2 -> SceneType.Hippo_Similar_Question_V2
                    else -> SceneType.Default
                },
                questionPaperRecordParam = QuestionPaperRecordParam(
                    similarQuestionRecordId = similarId
                )
            )
            // The start is marked after the START report and before the flow is requested.
            presenter.similarTracker.markRequestStart(resultId)
            QuestionSearchApiServiceProxy.getQuestionPieceResult(
                request
            ).onStart {
                ALog.e("question_stream_presenter", "解题结果流式请求开始,pieceId:$pieceId,resultId:$resultId")
            }.onCompletion {
                ALog.e("question_stream_presenter", "解题结果流式请求结束,pieceId:$pieceId,resultId:$resultId")
                // Two chunk tasks are closed, one keyed by resultId, sessionId and the ANSWER
                // value, one by resultId and sessionId only. A null resultId becomes the text null
                // in both keys, and a missing service skips the call.
                getService(TypeWriterDispatcher::class)?.finishChunkTask("$resultId${presenter.solutionVM.sessionId}${SSEType.ANSWER.value}")
                getService(TypeWriterDispatcher::class)?.finishChunkTask("$resultId${presenter.solutionVM.sessionId}")
            }.collect(StreamResponseCollector(presenter, similarId, resultId, params, pieceId))
        }
        // Errors are only logged here, and this handler triggers no retry.
        withApiCall.onError {
            ALog.e("question_stream_presenter", "解题结果流式请求报错,pieceId:$pieceId,similarId:$similarId,error:${it.message}")
        }
    }
}
