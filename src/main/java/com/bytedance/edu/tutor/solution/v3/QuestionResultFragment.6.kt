package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.items.local.BaseIMLocalFragment
import com.bytedance.edu.tutor.solution.solution_v2.presenter.SSEType
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerStatusInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.ErrorAnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StemInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WikiInfo
import com.bytedance.edu.tutor.solution.solution_v2.widget.ErrorAnalysisWidget
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import hippo.api.turing.question_search.detection.kotlin.DetectionType

class QuestionResultFragment : BaseIMLocalFragment() {
    @JvmField
    var questionPieceId: Long? = null

    companion object {
        fun newInstance(): QuestionResultFragment = QuestionResultFragment()
    }

    fun handleErrorAnalysisInfo(info: ErrorAnalysisInfo?) {
        ALog.e("QuestionResultFragment", "handleErrorAnalysisInfo,status:${info?.streamingStatus},resultId:${info?.resultId},当前resultId:${currentSearchResult?.resultId}")
        // Updates without a resultId, or for a result other than the one shown, are dropped so
        // late stream events cannot overwrite the current result.
        if (info?.resultId == null || info.resultId != currentSearchResult?.resultId) return
        // A detached fragment has no view to update.
        if (!this.isAdded) return
        when (info.streamingStatus) {
            StreamingStatus.STREAMING, StreamingStatus.END -> {
                view?.findViewById<ErrorAnalysisWidget>(R.id.uv)
                    ?.setWholeContent(info)
                // Text selection is rebound after each content update, while streaming as well.
                bindTextSelect(listOf(TextSelectType.ERROR_ANALYSIS))
            }

            StreamingStatus.INIT -> {
                view?.findViewById<ErrorAnalysisWidget>(R.id.uv)?.notifyStreaming()
            }

            else -> {}
        }
    }

    private fun setStemContent() {
        val stemInfo = StemInfo(
            resultId = currentSearchResult?.resultId,
            questionPieceId = questionPieceId,
            stem = currentSearchResult?.content?.stemContent?.stem,
            stemTitle = currentSearchResult?.content?.stemContent?.stemTitle,
            detectType = solutionVm.detectionType,
            subject = solutionVm.getPiece(questionPieceId)?.subject?.value,
            stemImage = solutionVm.getPiece(questionPieceId)?.searchContent?.image?.firstOrNull(),
            stemHwImage = solutionVm.getPiece(questionPieceId)?.hwRemovalImg,
            isSpecDetection = isSpecialDetection(),
        )
        launchSafely {
            resultVm.stemInfoFlow.emit(stemInfo)
        }
        solutionVm.sceneId?.let {
            SceneTraceManager.sceneFinish(scene = it, attachExtraInfo = {
                set("detection_type", solutionVm.detectionType?.value ?: 0)
                set("operation_type", solutionVm.operationType.value)
            })
            // Clearing sceneId makes the scene finish report fire once per scene, not on every
            // stem update.
            solutionVm.sceneId = null
        }
    }

    private fun updateAnswerStatus(info: AnswerStatusInfo) {
        val isStreaming = info.streamStatus == StreamingStatus.STREAMING
        val answerInfo =
            buildAnswerInfo(
                info.resultId,
                info.answerContent,
                info.answerTitle,
                info.answerDisplayType,
                info.streamStatus
            )
        // While the view model is already streaming, further STREAMING updates emit nothing, so
        // only the first chunk and later status changes reach answerInfoFlow.
        if (isStreaming && resultVm.streamingStatus == StreamingStatus.STREAMING) return
        resultVm.setStreamingStatus(info.streamStatus)
        launchSafely {
            resultVm.answerInfoFlow.emit(answerInfo)
        }
    }

    fun setAnswerContent() {
        val hasValue = currentSearchResult?.content?.answerContent?.answer.isNonEmpty()
        val temp =
            currentSearchResult?.content?.answerContent?.answerDisplayType ?: if (hasValue) {
                AnswerDisplayType.AnswerDisplayType_Success
            } else AnswerDisplayType.AnswerDisplayType_Unknown
        val answerDisplayType =
            if (!hasValue && temp == AnswerDisplayType.AnswerDisplayType_Loading) {
                AnswerDisplayType.AnswerDisplayType_Success
            } else temp
        val answerInfo = buildAnswerInfo(
            currentSearchResult?.resultId,
            currentSearchResult?.content?.answerContent?.answer,
            currentSearchResult?.content?.answerContent?.answerTitle,
            answerDisplayType,
            if (hasValue) StreamingStatus.END else StreamingStatus.INIT
        )
        // The status is reset to INIT even when the answer is present and the emitted info says
        // END.
        resultVm.setStreamingStatus(StreamingStatus.INIT)
        launchSafely {
            resultVm.answerInfoFlow.emit(answerInfo)
        }
    }

    private fun buildAnswerInfo(
        resultId: Long?,
        answer: String?,
        answerTitle: String?,
        answerDisplayType: AnswerDisplayType?,
        streamingStatus: StreamingStatus
    ): AnswerInfo {
        // The session key joins the resultId text, the session prefix and the answer SSE value; a
        // null resultId contributes the text "null".
        val info = AnswerInfo(
            resultId = resultId,
            answer = answer,
            answerTitle = answerTitle,
            stemImage = solutionVm.stemImage,
            stemRect = when (solutionVm.detectionType) {
                // Only these detection types get a stem rectangle; an out-of-range stemRectIndex
                // gives null through getOrNull.
                DetectionType.MultiQuestion,
                DetectionType.Correct -> solutionVm.stemRectList.getOrNull(solutionVm.stemRectIndex)

                else -> null
            },
            stem = currentSearchResult?.content?.stemContent?.stem,
            cutFin = currentSearchResult?.isHitOriginQuestion ?: false,
            isParentScene = isParentScene(),
            isPadStyle = isSpecialType(),
            isSpecialDetectionType = isSpecialDetection(),
            answerDisplayType = answerDisplayType,
            isStreaming = streamingStatus == StreamingStatus.STREAMING,
            sessionKey = resultId.toString() + solutionVm.sessionPrefix + SSEType.ANSWER.value,
            subject = currentSearchResult?.analysisFormat ?: AnalysisFormatType.AnalysisFormatType_Old,
            rectLight = solutionVm.getPieceRect(questionPieceId),
            streamingStatus = streamingStatus,
        )
        return info
    }

    private fun setWiki() {
        launchSafely {
            // Nothing is emitted when the result has no wiki content.
            currentSearchResult?.content?.wikiContent?.let { wiki ->
                resultVm.wikiInfoFlow.emit(
                    WikiInfo(
                        resultId = currentSearchResult?.resultId,
                        wiki = wiki,
                        enableStartTuor = !isNotParentUser()
                    )
                )
            }
        }
    }
}
