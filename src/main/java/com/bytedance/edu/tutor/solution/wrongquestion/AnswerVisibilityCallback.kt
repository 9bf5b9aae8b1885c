/*
 * Called with the answer module's visibility, it forwards that flag to the analysis area widget's
 * analysis state, together with whether the question stem should be shown.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog

internal class AnswerVisibilityCallback(private val fragment: WrongQuestionResultFragment) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        ALog.i(
            "[wrong_question][result_fragment]",
            "receive answer onAnswerModuleVisible visible:$visible, extraInfo:${fragment.getExtraInfo()}."
        )
        fragment.view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.apply {
            // 题目信息区域可见性 = questionPieceResultContent.wrongQuestionContent.wrongQuestionStem存在 || questionPieceResultContent.wrongQuestionContent.wrongQuestionStemUrl.imageUrl存在
            val wrongQuestionStem =
                fragment.questionPieceResultContent?.wrongQuestionContent?.wrongQuestionStem
            // Unlike AnalysisCollector, which checks only the stem text, this counts the stem as
            // visible when either the text or the stem image URL is non-empty. For example, a
            // question with an empty stem text and a non-empty image URL gives stemVisible true.
            val stemVisible = wrongQuestionStem.isNonEmpty() ||
                    fragment.questionPieceResultContent?.wrongQuestionContent?.wrongQuestionStemUrl?.imageUrl.isNonEmpty()
            ALog.i("[wrong_question][result_fragment]", "answer visible:$visible, stem visible:$stemVisible")
            this.updateAnalysisState(false, visible, stemVisible)
        }
    }
}
