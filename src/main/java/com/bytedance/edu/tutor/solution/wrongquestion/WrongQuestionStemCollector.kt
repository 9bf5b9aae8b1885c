/*
 * Collects wrong-question stem info, logs it and pushes it into the stem view in the fragment's
 * layout. It then sets the fragment's labels from the book id and subject held by the fragment,
 * plus the grade, term, mark and tag list taken from the stem content.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WrongQuestionStemInfo
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongQuestionStemView
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

private class WrongQuestionStemCollector(
    private val fragment: WrongQuestionResultFragment
) : FlowCollector<WrongQuestionStemInfo?> {
    override suspend fun emit(value: WrongQuestionStemInfo?) {
        handleStemInfo(value)
    }

    private suspend fun handleStemInfo(it: WrongQuestionStemInfo?) {
        ALog.i(
            "[wrong_question][result_fragment]",
            "receive wrong question stem it:$it, extraInfo:${fragment.getExtraInfo()}."
        )
        // This is skipped when the fragment has no view yet, but the labels below are still set.
        fragment.view?.findViewById<WrongQuestionStemView>(R.id.ax8)?.apply {
            setStemInfo(it)
        }
        val bookId = fragment.questionPieceResultContent?.wrongQuestionContent?.bookId
        val subject = fragment.questionPieceResultContent?.wrongQuestionContent?.subject
        val grade = it?.content?.grade
        val term = it?.content?.term
        // A missing content or mark counts as false, while the other fields stay null.
        val mark = it?.content?.mark ?: false
        val tagInfo = it?.content?.turingTagList
        fragment.setLabelContent(bookId, subject, grade, term, mark, tagInfo)
    }
}
