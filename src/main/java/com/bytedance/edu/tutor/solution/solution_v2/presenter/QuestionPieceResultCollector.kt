package com.bytedance.edu.tutor.solution.solution_v2.presenter

import com.bytedance.edu.tutor.solution.applyResultContent
import com.bytedance.edu.tutor.solution.entity.isWrongQuestion
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerStatusInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AvatarInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseContentInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEErrorEvent
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StemInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WholeResult
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.stream.StreamType
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.api.turing.question_search.detection.kotlin.ContentOperateType
import hippo.api.turing.question_search.detection.kotlin.ContentType
import hippo.api.turing.question_search.detection.kotlin.GetQuestionPieceResultResponse
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes each event of one question's result stream: merges it into the stored piece, feeds the
 * typewriter tasks of the answer and the analysis, and hands each card to StreamingVM.infoFlow.
 */
class QuestionPieceResultCollector(
    private val presenter: QuestionSearchStreamingPresenter,
    private val resultId: Long,
    private val params: QuestionSSEParams,
    private val pieceId: Long,
    private val coroutineScope: CoroutineScope,
    private val extraId: Long?,
    private val detectionId: Long
) : FlowCollector<GetQuestionPieceResultResponse?> {

    override suspend fun emit(value: GetQuestionPieceResultResponse?) {
        val response = value ?: return
        val vm = presenter.getBaseViewModel()
        val streamingVM = presenter.getStreamingViewModel()
        val statusCode = response.statusInfo?.statusCode
        if (statusCode == 1010508 || statusCode == 1010507) {
            params.canRetry = statusCode == 1010508
            streamingVM.errorEventFlow.emit(SSEErrorEvent(detectionId, pieceId, resultId, params.canRetry))
            return
        }
        params.lastIndex = response.eventId
        val piece = vm.getQuestionPiece(pieceId)
        piece?.applyResultContent(resultId, response)
        if (vm.detectionType.isWrongQuestion()) presenter.wrongQuestionViewModel.putQuestionResult(resultId, response)
        val result = piece?.searchResults?.lastOrNull { it.resultId == resultId }
        val reasoningType = result?.reasoningType ?: ReasoningType.ReasoningTypeOFF
        val operate = response.operateType
        val content = response.content
        val status = when (operate) {
            ContentOperateType.Append -> StreamStatus.STREAMING
            ContentOperateType.End -> StreamStatus.STOP
            else -> StreamStatus.OVERWRITE
        }
        val streamingStatus = if (operate == ContentOperateType.End) StreamingStatus.END else StreamingStatus.STREAMING
        when (response.contentType) {
            ContentType.Stem -> streamingVM.infoFlow.emit(
                StemInfo(resultId, extraId, pieceId, content?.stemContent?.stem, content?.stemContent?.stemTitle,
                    vm.detectionType, vm.getSubject(pieceId)?.value)
            )
            ContentType.Answer -> {
                vm.answerStreamingStatus[resultId] = streamingStatus.value
                presenter.createAndUpdateStreamTask("$resultId${vm.sessionId}${SSEType.ANSWER.value}", resultId, StreamType.NORMAL,
                    reasoningType, content?.answerContent?.answer ?: "", status, response.eventId ?: "", true, TypingScene.ANSWER)
                streamingVM.infoFlow.emit(
                    AnswerStatusInfo(resultId, result?.content?.answerContent?.answer ?: content?.answerContent?.answer,
                        result?.content?.answerContent?.answerTitle ?: content?.answerContent?.answerTitle,
                        content?.answerContent?.answerDisplayType ?: result?.content?.answerContent?.answerDisplayType
                        ?: hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType.AnswerDisplayType_Success,
                        streamingStatus)
                )
            }
            ContentType.Analysis -> {
                vm.analysisStreamingStatus[resultId] = streamingStatus.value
                presenter.createStreamTask(resultId, StreamType.NORMAL, reasoningType, content?.analysisContent?.analysis ?: "",
                    status, response.eventId ?: "", TypingScene.ANALYSIS)
                streamingVM.infoFlow.emit(
                    AnalysisInfo(resultId, extraId, vm.sessionId, result?.content?.analysisContent ?: content?.analysisContent,
                        result?.content?.thinkContent, analysisStatus = streamingStatus.value)
                )
            }
            ContentType.QaEntrance -> {
                streamingVM.infoFlow.emit(TutorItemEntranceInfo(resultId, extraId, content?.guideQaEntranceContent))
                presenter.emitQaEntrance(pieceId, resultId, response)
            }
            ContentType.Faq -> {
                streamingVM.infoFlow.emit(AvatarInfo(resultId, extraId, content?.faqContent?.avatarContent))
                val recommend = RecommendQuestionInfo(resultId, extraId, pieceId, content?.faqContent?.mounts)
                streamingVM.infoFlow.emit(recommend)
                streamingVM.recommendQuestionFlow.emit(recommend)
            }
            ContentType.Base -> streamingVM.infoFlow.emit(
                BaseContentInfo(resultId, content?.baseContent?.searchStatus, content?.baseContent?.subject)
            )
            ContentType.WholeResult -> {
                // The whole stream is over: both typewriter tasks end and the result counts as done.
                vm.analysisStreamingStatus[resultId] = StreamingStatus.END.value
                vm.answerStreamingStatus[resultId] = StreamingStatus.END.value
                presenter.taskSuffixes.add(resultId)
                getService(TypeWriterDispatcher::class)?.manualFinishTypeTask("$resultId${vm.sessionId}${SSEType.ANSWER.value}")
                getService(TypeWriterDispatcher::class)?.manualFinishTypeTask("$resultId${vm.sessionId}")
                streamingVM.infoFlow.emit(WholeResult(resultId, extraId, content))
                presenter.notifyDeepThinkDone(pieceId, resultId, detectionId)
            }
            else -> {}
        }
    }
}
