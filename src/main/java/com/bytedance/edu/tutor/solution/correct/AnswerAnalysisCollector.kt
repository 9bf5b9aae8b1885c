/*
 * Times the arrival of one conversation's combined Q&A card content against the show time kept in
 * the activity's page state. The first emit that carries an answer and the first that carries an
 * analysis are each reported once to the view model. Later emits are blocked by the answer and
 * analysis times stored back into page state. On every emit, the correction status parsed from the
 * card extension decides whether a status loading time is logged. No step runs until page state
 * holds a show time for this conversation.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardItem as CombinedQaCardEntity
import com.bytedance.edu.tutor.im.model.helper.parseCorrectInfo
import com.bytedance.edu.tutor.solution.LoadingStage
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.edu.tutor.utils.TutorLogger
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import kotlinx.coroutines.flow.FlowCollector

class AnswerAnalysisCollector(
    private val activity: PageCorrectingActivity,
    private val conversationId: Long
) : FlowCollector<CombinedQaCardEntity?> {
    override suspend fun emit(value: CombinedQaCardEntity?) {
        // The card must be non-null; a null value throws here.
        val card = value!!
        // The first result id of the question piece for this conversation, or null if there is no
        // such piece, tags both loading reports.
        val pieceID = activity.viewModel.questionPieces.firstOrNull { it.conversationId == conversationId }?.resultIds?.firstOrNull()

        // 答案start
        activity.pageState.getShowTime(conversationId)?.let { startTime ->
            if (card.content?.answer != null && null == activity.pageState.getAnswerTime(conversationId)) {
                // This is reached only while no answer time is stored. The cost counts from the
                // show time, so a show time of 1000 and a current time of 1800 give 800.
                val timeCost = System.currentTimeMillis() - startTime
                TutorLogger.log("答案到达 conId = $conversationId，距离上一个节点 $timeCost")
                activity.viewModel.reportLoading(LoadingStage.ANSWER_LOAD, "success", pieceID, timeCost, null)
                // Storing the answer time after reporting keeps later emits of the same card from
                // reporting the answer again.
                activity.pageState.setAnswerTime(conversationId, System.currentTimeMillis())
                // isFirstQuestion is "true" only when this conversation is the first question
                // piece's.
                ProgressTimer.finish("submit-photo-for-multi-questions", "批改-加载答案", "correction", true, mapOf(
                    "isFirstQuestion" to (conversationId == activity.viewModel.questionPieces.firstOrNull()?.conversationId).toString(),
                    "conId" to conversationId.toString()
                ))
            }
        }

        // 解析start
        activity.pageState.getShowTime(conversationId)?.let { analysisTime ->
            if (card.content?.analysis != null && null == activity.pageState.getAnalysisTime(conversationId)) {
                // analysisTime is the show time, not the answer time, so both costs are measured
                // from the same start.
                val timeCost = System.currentTimeMillis() - analysisTime
                TutorLogger.log("解析完成 conId = $conversationId，msg_sub_type = ${card.baseCardMsg.cardExt?.eventTrackingServer?.get("msg_sub_type")}, 距离上一个节点 $timeCost, 字符数：${card.content?.analysis?.length}")
                //兜底答案
                if (card.baseCardMsg.cardExt?.eventTrackingServer?.get("msg_sub_type") != "qa_no_result") {
                    activity.viewModel.reportLoading(LoadingStage.ANALYSIS_LOAD, "success", pieceID, timeCost, card.content?.analysis?.length)
                } else {
                    activity.viewModel.reportLoading(LoadingStage.ANALYSIS_LOAD, "fail_not_retry", pieceID, timeCost, card.content?.analysis?.length)
                }
                activity.pageState.setAnalysisTime(conversationId, System.currentTimeMillis())
            }
        }

        // This is null when the card has no extension, which leaves the status and reason flags
        // null.
        val questionCheck = card.baseCardMsg.cardExt?.let { parseCorrectInfo(it) }
        val correctStatus = questionCheck?.correctResult?.correctStatus
        val hasCorrectReason = questionCheck?.correctResult?.hasCorrectReason
        val reasonDetail = card.baseCardMsg.cardExt?.let { parseCorrectInfo(it) }?.correctReason?.reasonDetail


        // Right and NoCorrecting always show. HalfRight or Wrong show when there is no reason, or
        // when a reason has non-empty detail; for example, Wrong with a reason but empty detail
        // gives false. Any other status, including null, falls to else and gives false.
        val needShowStatus = when {
            correctStatus == QuestionCorrectStatus.Right.value -> {
                true
            }
            correctStatus == QuestionCorrectStatus.NoCorrecting.value -> {
                true
            }
            correctStatus == QuestionCorrectStatus.HalfRight.value || correctStatus == QuestionCorrectStatus.Wrong.value -> {
                (hasCorrectReason == true && !reasonDetail.isNullOrEmpty()) || hasCorrectReason == false
            }
            else -> {correctStatus == QuestionCorrectStatus.HalfRight.value || correctStatus == QuestionCorrectStatus.Wrong.value}
        }

        //status start
        activity.pageState.getShowTime(conversationId)?.let {
            if (needShowStatus) {
                val piece = activity.viewModel.questionPieces.firstOrNull { it.conversationId == conversationId }
                val timeCost = System.currentTimeMillis() - it
                // Unlike the answer and analysis reports, this is not guarded by a stored time, so
                // it logs on every emit where the status shows. It is tagged with pieceId rather
                // than a result id.
                activity.viewModel.logLoadingTime(correctStatus?.toString(), timeCost, piece?.pieceId)
            }
        }

    }
}
