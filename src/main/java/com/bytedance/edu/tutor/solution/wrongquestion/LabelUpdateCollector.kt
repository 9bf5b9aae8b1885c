/*
 * Reacts to question label update events that carry a piece id. When the id matches the fragment's
 * pieceId, the label bar is refreshed from the fragment's current wrong question content, and a
 * question item show is then tracked.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class LabelUpdateCollector(private val fragment: WrongQuestionResultFragment) :
    FlowCollector<Long?> {

    override suspend fun emit(value: Long?) {
        handleLabelUpdate(value)
    }

    private suspend fun handleLabelUpdate(eventPieceId: Long?) {
        ALog.e(
            "[wrong_question][result_fragment]",
            "receive update question label event eventPieceId:$eventPieceId, extraInfo:${fragment.getExtraInfo()}."
        )
        // Events for other pieces are ignored, and a null event id matches only when pieceId is
        // itself null.
        if (eventPieceId != fragment.pieceId) {
            return
        }
        // Each value below is null when the content or its wrong question part is null, and those
        // nulls are passed on to setLabelContent unchanged.
        val bookId =
            fragment.questionPieceResultContent?.wrongQuestionContent?.bookId
        val subject =
            fragment.questionPieceResultContent?.wrongQuestionContent?.subject
        val grade = fragment.questionPieceResultContent?.wrongQuestionContent?.grade
        val term = fragment.questionPieceResultContent?.wrongQuestionContent?.term
        val mark = fragment.questionPieceResultContent?.wrongQuestionContent?.mark
        val turingTagList = fragment.questionPieceResultContent?.wrongQuestionContent?.turingTagList
        // 更新题目标签bar
        fragment.setLabelContent(
            bookId,
            subject,
            grade,
            term,
            mark,
            turingTagList
        )
        // requireContext throws if the fragment is no longer attached when the event arrives.
        fragment.wrongQuestionVM.trackItemShowQuestion(fragment.requireContext(), fragment.pieceId, fragment.resultId)
    }
}
