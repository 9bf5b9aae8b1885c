/*
 * Handles each piece of a streamed similar-question result. Every response first records its log
 * id and success state, then either raises an error event and stops, or merges into the cached
 * piece and is routed by content type. Answer and analysis pieces feed typewriter stream tasks and
 * card info, and a per-similar END status stops any later pieces of that kind. A whole-result
 * piece marks the stream finished, closes the typewriter tasks and emits the final cards. Status
 * maps, pending ids and retry parameters live on the presenter, its view models and params, so
 * they are shared across responses.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.solution.applyResultContent
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AIQuestionDetailInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerStatusInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AvatarInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseContentInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SimilarSSEErrorEvent
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StemInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WholeResult
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WrongQuestionStemInfo
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.stream.StreamType
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import hippo.api.turing.question_search.detection.kotlin.ContentOperateType
import hippo.api.turing.question_search.detection.kotlin.ContentType
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GetQuestionPieceResultResponse
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理相似题流式结果：更新SolutionInfo并将各类卡片分发到对应的流
 */
class StreamResponseCollector(
    private val presenter: SimilarStreamingPresenter,
    private val similarId: Long?,
    private val resultId: Long?,
    private val params: QuestionSSEParams,
    private val pieceId: Long?
) : FlowCollector<GetQuestionPieceResultResponse?> {
    /**
     * Each element the flow emits, including null, goes through handleResponse in arrival order.
     */
    override suspend fun emit(response: GetQuestionPieceResultResponse?) {
        handleResponse(response)
    }
    private suspend fun handleResponse(response: GetQuestionPieceResultResponse?) {
        val statusCode = response?.statusInfo?.statusCode
        // A null response gives a null statusCode, so only a non-null response with code 0 and
        // stream_status "success" adds similarId to pendingIds.
        if (statusCode == 0) {
            val streamStatus = response?.statusInfo?.extra?.get("stream_status")
            if (streamStatus == "success") {
                similarId?.let { presenter.pendingIds.add(it) }
            }
        }
        // The log id is recorded before the error check, so error responses are logged too.
        presenter.streamingVM.addString(resultId, response?.logId)
        // handle error
        if (statusCode == 1010508 || statusCode == 1010507) {
            // Retry is allowed only for 1010508; 1010507 sets canRetry to false. The event carries
            // params.similarId, not the constructor's similarId.
            params.canRetry = statusCode == 1010508
            presenter.streamingVM.similarErrorEventFlow.emit(
                SimilarSSEErrorEvent(
                    params.similarId,
                    params.canRetry
                )
            )
            // Returning here skips the lastIndex update and the content merge, so params.lastIndex
            // keeps the eventId of the last non-error response.
            return
        }
        // Set for every non-error response, even when eventId is null.
        params.lastIndex = response?.eventId
        val pieceInfo =
            presenter.similarVM.solutionInfos[params.similarId]?.data?.firstOrNull()
        pieceInfo?.apply {
            // Only a resultId of exactly 0 falls back to similarId. For example, resultId 0 with
            // similarId 42 merges under 42, and resultId 7 merges under 7.
            applyResultContent(if (resultId != 0L) resultId else similarId, response)
        }
        // 解答结果
        ALog.e(
            "cb_cb",
            "pieceInfo:${if (pieceInfo != null) JsonConverter.toJson(pieceInfo) else null}," +
            "resultId:${resultId},pieceId:${pieceId},similarId:${similarId}"
        )

        val operate = response?.operateType
        val contentType = response?.contentType

        val content = response?.content
        // Read after the merge above, so the lookup sees this response's result. With no matching
        // result, reasoning defaults to OFF.
        val result = pieceInfo?.searchResults?.firstOrNull { it.resultId == resultId }
        val reasoningType = result?.reasoningType ?: ReasoningType.ReasoningTypeOFF
        ALog.e("get_question_piece_result", "解题结果流式请求中,resp:${response?.let { JsonConverter.toJson(it) }}")
        // Content types without a branch, and a null content type, are ignored.
        when (contentType) {
            ContentType.AiQuestionDetail ->{
                presenter.streamingVM.infoFlow.emit(
                    AIQuestionDetailInfo(
                        resultId,
                        similarId
                    )
                )
            }
            ContentType.Stem -> {
                presenter.streamingVM.infoFlow.emit(
                    StemInfo(
                        resultId,
                        similarId,
                        pieceId,
                        content?.stemContent?.stem,
                        content?.stemContent?.stemTitle,
                        DetectionType.SimilarQuestionV2,
                        presenter.solutionVM.getSubject(pieceId)?.value,
                    )
                )
            }

            // Answer pieces update a typewriter task and, for certain display types, an answer
            // status card. Its END gate uses solutionVM.answerStreamingStatus, which is separate
            // from the analysis map.
            ContentType.Answer -> {
                val currentStatus = presenter.solutionVM.answerStreamingStatus[similarId]
                if (currentStatus != null && currentStatus == StreamingStatus.END.value) {
                    // Once the answer for this similarId is END, all later answer pieces are
                    // dropped. Nothing follows the when, so returning only skips this branch.
                    return
                }
                // Same mapping as status(): an unknown or null operate type overwrites.
                val streamStatus = when (operate) {
                    ContentOperateType.Overwrite -> StreamStatus.OVERWRITE
                    ContentOperateType.Append -> StreamStatus.STREAMING
                    ContentOperateType.End -> StreamStatus.STOP
                    else -> StreamStatus.OVERWRITE
                }
                val answerDisplayType = content?.answerContent?.answerDisplayType
                // Order matters. SeeAnalysis or ReShoot ends the answer even on an Append
                // operation. Next, End ends it. Loading or Success streams, and anything else
                // stays INIT. For example, Append with SeeAnalysis gives END, and Append with
                // Loading gives STREAMING.
                val streamingStatus = when {
                    answerDisplayType == AnswerDisplayType.AnswerDisplayType_SeeAnalysis ||
                    answerDisplayType == AnswerDisplayType.AnswerDisplayType_ReShoot -> StreamingStatus.END.value

                    operate == ContentOperateType.End -> StreamingStatus.END.value
                    answerDisplayType == AnswerDisplayType.AnswerDisplayType_Loading ||
                            answerDisplayType == AnswerDisplayType.AnswerDisplayType_Success -> StreamingStatus.STREAMING.value
                    else -> StreamingStatus.INIT.value
                }
                // On END the running typewriter task is finished at once. Its key is resultId +
                // sessionId + ANSWER value, the same key given to createAndUpdateStreamTask below.
                if (streamingStatus == StreamingStatus.END.value) {
                    val typeWriterDispatcher =
                        getService(TypeWriterDispatcher::class)
                    if (typeWriterDispatcher != null) {
                        val similarKey =
                            "${resultId}${presenter.solutionVM.sessionId}${SSEType.ANSWER.value}"
                        typeWriterDispatcher.manualFinishTypeTask(similarKey)
                    }
                }
                // With a null similarId no status is stored, so the END gate above can never
                // trigger for it.
                similarId?.let { presenter.solutionVM.answerStreamingStatus[it] = streamingStatus }
                // Sent only for Loading, SeeAnalysis, ReShoot, Success, or an End operation. The
                // text comes from the locally merged result, not this piece's delta.
                if (answerDisplayType == AnswerDisplayType.AnswerDisplayType_Loading ||
                    answerDisplayType == AnswerDisplayType.AnswerDisplayType_SeeAnalysis ||
                    answerDisplayType == AnswerDisplayType.AnswerDisplayType_ReShoot ||
                    answerDisplayType == AnswerDisplayType.AnswerDisplayType_Success ||
                    operate == ContentOperateType.End
                ) {
                    // 取本地已合并的最新答案
                    val latestResult = presenter.solutionVM.getQuestionPiece(pieceId)?.searchResults
                        ?.lastOrNull { it.resultId == resultId }
                    // The card status is STREAMING only for Append with Success, END for End, and
                    // INIT otherwise. For example, Overwrite with Loading gives INIT. A null
                    // display type is reported as Success.
                    presenter.streamingVM.infoFlow.emit(
                        AnswerStatusInfo(
                            resultId,
                            latestResult?.content?.answerContent?.answer,
                            latestResult?.content?.answerContent?.answerTitle,
                            answerDisplayType ?: AnswerDisplayType.AnswerDisplayType_Success,
                            if (operate == ContentOperateType.Append &&
                                answerDisplayType == AnswerDisplayType.AnswerDisplayType_Success
                            ) StreamingStatus.STREAMING
                            else if (operate == ContentOperateType.End) StreamingStatus.END
                            else StreamingStatus.INIT
                        )
                    )
                }
                // Needs a non-null similarId, or the !! throws. restart = true, and a missing
                // answer text or eventId becomes an empty string.
                presenter.createAndUpdateStreamTask(
                    "${resultId}${presenter.solutionVM.sessionId}${SSEType.ANSWER.value}",
                    similarId!!,
                    StreamType.NORMAL,
                    reasoningType,
                    texts = content?.answerContent?.answer ?: "",
                    streamStatus = streamStatus,
                    streamTaskId = response?.eventId ?: "",
                    restart = true,
                    typingScene = TypingScene.ANSWER
                )
            }

            // Analysis pieces drive the analysis typewriter task and the AnalysisInfo card, and
            // can mark analysis END for this similarId.
            ContentType.Analysis -> {
                // The loaded report runs before the END check, so it fires for every analysis
                // piece, even after the stream has ended.
                presenter.similarTracker.reportAnalysisLoaded(pieceId, similarId)
                // Gated by similarVM.streamingStatusMap, which the End operation below and the
                // WholeResult branch both set to END.
                val currentStatus = presenter.similarVM.streamingStatusMap[similarId]
                if (currentStatus != null && currentStatus == StreamingStatus.END.value) {
                    return
                }
                // Read from the merged local result before the END marking. The card shows
                // accumulated analysis, while the stream task gets only this piece's text.
                val analysisContent = presenter.solutionVM.getQuestionPiece(pieceId)?.searchResults
                    ?.lastOrNull { it.resultId == resultId }?.content?.analysisContent
                // An End piece records the duration and marks END, so any later analysis piece
                // returns early above.
                if (operate == ContentOperateType.End) {
                    presenter.similarTracker.recordStreamDuration(pieceId, similarId)
                    similarId?.let { presenter.similarVM.streamingStatusMap[it] = StreamingStatus.END.value }
                }
                // 解析卡片
                val text = content?.analysisContent?.analysis ?: ""
                val eventId = response?.eventId ?: ""
                // Unlike the answer path, this call takes no key string and no restart flag. Its
                // status comes from status(), so End gives STOP.
                presenter.updateStreamTask(
                    similarId!!,
                    StreamType.NORMAL,
                    reasoningType,
                    texts = text,
                    streamStatus = response.status(),
                    streamTaskId = eventId,
                    typingScene = TypingScene.ANALYSIS
                )
                // Also read from the merged local result. The card reports END only for an End
                // operation, and STREAMING for anything else.
                val thinkContent = presenter.solutionVM.getQuestionPiece(pieceId)?.searchResults
                    ?.lastOrNull { it.resultId == resultId }?.content?.thinkContent
                presenter.streamingVM.infoFlow.emit(
                    AnalysisInfo(
                        resultId,
                        similarId,
                        presenter.solutionVM.sessionId,
                        analysisContent,
                        thinkContent,
                        analysisStatus = (if (operate == ContentOperateType.End) StreamingStatus.END
                        else StreamingStatus.STREAMING).value
                    )
                )
            }

            // Both entrance types emit TutorItemEntranceInfo. They differ only in the content
            // field passed.
            ContentType.QaEntrance -> {
                presenter.streamingVM.infoFlow.emit(
                    TutorItemEntranceInfo(
                        resultId,
                        similarId,
                        content?.guideQaEntranceContent
                    )
                )
            }

            ContentType.LiveTutorEntrance -> {
                ALog.i("question_stream_presenter", "收到1v1 卡片")
                presenter.streamingVM.infoFlow.emit(
                    TutorItemEntranceInfo(
                        resultId,
                        similarId,
                        content?.liveTutorEntranceContent
                    )
                )
            }

            // The same data goes out as three emissions: an avatar card, then two separate
            // RecommendQuestionInfo instances, one on infoFlow and one on recommendQuestionFlow.
            ContentType.Faq -> {
                presenter.similarTracker.reportRecommendLoaded(pieceId, resultId)
                // 提问卡片
                presenter.streamingVM.infoFlow.emit(
                    AvatarInfo(
                        resultId,
                        similarId,
                        content?.faqContent?.avatarContent
                    )
                )
                presenter.streamingVM.infoFlow.emit(
                    RecommendQuestionInfo(
                        resultId,
                        similarId,
                        pieceId,
                        content?.faqContent?.mounts
                    )
                )
                presenter.streamingVM.recommendQuestionFlow.emit(
                    RecommendQuestionInfo(
                        resultId,
                        similarId,
                        pieceId,
                        content?.faqContent?.mounts
                    )
                )
            }

            // Marks the whole similar stream finished. Analysis pieces arriving afterwards are
            // dropped by the gate in the Analysis branch.
            ContentType.WholeResult -> {
                // 全流程结束
                similarId?.let { presenter.similarVM.streamingStatusMap[it] = StreamingStatus.END.value }
                presenter.streamingVM.recommendQuestionFlow.emit(
                    RecommendQuestionInfo(
                        resultId,
                        similarId,
                        pieceId,
                        content?.faqContent?.mounts
                    )
                )
                // The duration may already have been recorded by an analysis End piece. Both paths
                // call recordStreamDuration.
                presenter.similarTracker.recordStreamDuration(pieceId, similarId)
                presenter.streamingVM.infoFlow.emit(
                    WholeResult(
                        resultId,
                        similarId,
                        content
                    )
                )
                // Two typewriter keys are finished here: one built from resultId with the ANSWER
                // suffix, and one built from similarId without any suffix.
                getService(TypeWriterDispatcher::class)?.manualFinishTypeTask(
                    "${resultId}${presenter.solutionVM.sessionId}${SSEType.ANSWER.value}"
                )
                getService(TypeWriterDispatcher::class)?.manualFinishTypeTask(
                    "${similarId}${presenter.solutionVM.sessionId}"
                )
                // Runs last and gets the full response.
                presenter.emitQaEntrance(similarId, resultId, response)
            }

            ContentType.WrongQuestion -> {
                presenter.streamingVM.infoFlow.emit(
                    WrongQuestionStemInfo(
                        resultId,
                        pieceId,
                        content?.wrongQuestionContent
                    )
                )
            }

            ContentType.Base -> {
                val subject = content?.baseContent?.subject
                presenter.streamingVM.infoFlow.emit(
                    BaseContentInfo(
                        resultId,
                        content?.baseContent?.searchStatus,
                        subject
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Maps operate types to typewriter status: Overwrite to OVERWRITE, Append to STREAMING, End to
     * STOP. A null receiver or any other type overwrites.
     */
    private fun GetQuestionPieceResultResponse?.status() = when (this?.operateType) {
        ContentOperateType.Overwrite -> StreamStatus.OVERWRITE
        ContentOperateType.Append -> StreamStatus.STREAMING
        ContentOperateType.End -> StreamStatus.STOP
        else -> StreamStatus.OVERWRITE
    }
}
