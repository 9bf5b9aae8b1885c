/*
 * Feeds each answer update into the question answer view and wires four callbacks that capture the
 * fragment: module visibility, streaming changes, parent identify shown and retake. After the
 * update, the view is hidden again when the fragment's showContent flag is false, so the answer is
 * filled in while staying out of sight.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionAnswerView
import com.bytedance.edu.tutor.tools.hide
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class AnswerInfoCollector(private val fragment: WrongQuestionResultFragment) :
    FlowCollector<AnswerInfo?> {

    override suspend fun emit(value: AnswerInfo?) {
        handleAnswerInfo(value)
    }

    private suspend fun handleAnswerInfo(it: AnswerInfo?) {
        ALog.i(
            "[wrong_question][result_fragment]",
            "receive answer showContent:${fragment.showContent}, it:$it, extraInfo:${fragment.getExtraInfo()}."
        )
        val questionAnswerView = fragment.view?.findViewById<QuestionAnswerView>(R.id.d9)
        questionAnswerView?.updateAnswer(
            it,
            onAnswerModuleVisible = AnswerVisibilityCallback(fragment),
            onStreamingChanged = AnswerStreamingCallback(fragment, it),
            onParentIdentifyShown = AuthenticationClickCallback(fragment),
            retakeBlock = RetakeClickCallback(fragment),
        )
        // This runs after updateAnswer, so any visibility that updateAnswer sets is overridden
        // while showContent is false.
        if (!fragment.showContent) {
            fragment.view?.findViewById<QuestionAnswerView>(R.id.d9)?.hide()
        }
    }

}
