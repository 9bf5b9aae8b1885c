/*
 * Receives streaming changes for one answer update and reports the answer display once streaming
 * stops.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.v3.questionResult.reportAnswerDisplay
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType

/**
 * it is the AnswerInfo of the emission that created this callback, so the reported display type
 * comes from that emission.
 */
internal class AnswerStreamingCallback(
    private val fragment: WrongQuestionResultFragment,
    private val it: AnswerInfo?
) : (Boolean) -> Unit {
    override fun invoke(streaming: Boolean) {
        ALog.i(
            "[wrong_question][result_fragment]",
            "receive answer onAnswerVisible streaming:$streaming, extraInfo:${fragment.getExtraInfo()}."
        )
        // Only false (streaming finished) leads to a report, and a null it reports the unknown
        // display type; true is only logged.
        if (!streaming) {
            fragment.reportAnswerDisplay(
                fragment.questionPieceResultContent?.answerContent?.answer,
                it?.answerDisplayType ?: AnswerDisplayType.AnswerDisplayType_Unknown,
            )
        }
    }
}
