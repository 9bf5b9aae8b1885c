/*
 * Watches each AI card emitted for the fragment's question and records three one-time milestones:
 * the first answer arrival, the first analysis arrival, and the similar-questions request. The
 * answer and analysis milestones take the current clock minus the fragment's loadTimeRecorder
 * start time for the conversation and report a loading stage through the view model. Each then
 * stores its own timestamp in loadTimeRecorder, so later cards skip it. The
 * similarQuestionsRequested flag guards the third milestone.
 */
package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.AiCardItem
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.utils.EduLogger
import com.bytedance.edu.tutor.utils.Logger
import kotlinx.coroutines.flow.FlowCollector

/**
 * Records when the answer and the analysis of a question card first arrive,
 * and requests similar questions once they are available.
 */
internal class AnswerCardCollector internal constructor(
    internal val fragment: QAChatInsetFragment
) : FlowCollector<AiCardItem> {

    override suspend fun emit(value: AiCardItem) {
        val searchResult = fragment.searchResult
        // The result id comes from searchResult when present, else from the first of the question
        // piece's resultIds; it is null when neither exists or the list is empty.
        val resultId: Long? = if (searchResult != null) {
            searchResult.resultId
        } else {
            fragment.questionPiece?.resultIds?.firstOrNull()
        }
        val conversationId = fragment.conversationId
        val pieceId = fragment.questionPiece?.pieceId ?: 0L

        val answerStartTime = fragment.loadTimeRecorder.startTime(conversationId)
        // Answer timing runs once per conversation: it needs an answer in this card, no answer
        // time recorded yet, and a known start time.
        if (value.content?.answer != null
            && fragment.loadTimeRecorder.answerTime(conversationId) == null
            && answerStartTime != null
        ) {
            // Elapsed milliseconds since the start time, e.g. a start of 1000 and a current time
            // of 1450 give 450.
            val cost = System.currentTimeMillis() - answerStartTime
            Logger.log("\u7b54\u6848\u5230\u8fbe conId = $conversationId\uff0c\u8ddd\u79bb\u4e0a\u4e00\u4e2a\u8282\u70b9 $cost")
            fragment.viewModel?.trackLoadingStage(LoadingStage.ANSWER_LOAD, "success", resultId, cost)
            fragment.loadTimeRecorder.recordAnswerTime(conversationId, System.currentTimeMillis())
            val firstPiece = fragment.viewModel?.questionPieces?.firstOrNull()
            // With no question piece, pieceId is 0, so it matches only a first piece whose id is
            // also 0.
            val isFirstQuestion = firstPiece != null && pieceId == firstPiece.pieceId
            // The whole-page and single-question events are both reported for every first answer,
            // with the same parameters.
            EduLogger.report(
                "submit-photo-for-multi-questions", "\u6574\u9875\u641c-\u52a0\u8f7d\u7b54\u6848", "whole_search",
                true, mapOf("isFirstQuestion" to isFirstQuestion.toString(), "conId" to conversationId.toString())
            )
            EduLogger.report(
                "submit-photo-for-single-question", "\u5355\u9898\u641c-\u52a0\u8f7d\u7b54\u6848", "single_search",
                true, mapOf("isFirstQuestion" to isFirstQuestion.toString(), "conId" to conversationId.toString())
            )
        }

        val analysisStartTime = fragment.loadTimeRecorder.startTime(conversationId)
        if (value.content?.analysis != null
            && fragment.loadTimeRecorder.analysisTime(conversationId) == null
            && analysisStartTime != null
        ) {
            val cost = System.currentTimeMillis() - analysisStartTime
            Logger.log(
                "\u89e3\u6790\u5b8c\u6210 conId = $conversationId\uff0cmsg_sub_type = " +
                    "${value.baseCardMsg.cardExt?.eventTrackingServer?.get("msg_sub_type")}" +
                    ", \u8ddd\u79bb\u4e0a\u4e00\u4e2a\u8282\u70b9 $cost, \u5b57\u7b26\u6570\uff1a" +
                    "${value.content?.analysis?.length}"
            )
            val subType = value.baseCardMsg.cardExt?.eventTrackingServer?.get("msg_sub_type")
            // Only the qa_no_result sub type is tracked as fail_not_retry; any other value,
            // including none, counts as success.
            if (subType != "qa_no_result") {
                fragment.viewModel?.trackLoadingStage(
                    LoadingStage.ANALYSIS_LOAD, "success", resultId, cost, value.content?.analysis?.length
                )
            } else {
                fragment.viewModel?.trackLoadingStage(
                    LoadingStage.ANALYSIS_LOAD, "fail_not_retry", resultId, cost, value.content?.analysis?.length
                )
            }
            fragment.loadTimeRecorder.recordAnalysisTime(conversationId, System.currentTimeMillis())
        }

        if (!fragment.similarQuestionsRequested && fragment.questionId != 0L) {
            if (value.content?.similarQues != null) {
                // The flag is set before loading, so later cards with similar questions do not
                // request them again.
                fragment.similarQuestionsRequested = true
                fragment.loadSimilarQuestions()
            }
        }
    }
}
