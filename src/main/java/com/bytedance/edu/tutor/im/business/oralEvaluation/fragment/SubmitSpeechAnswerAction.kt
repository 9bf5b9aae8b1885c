package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import com.bytedance.edu.tutor.im.business.oralEvaluation.card.TimedCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg

/**
 * The view model is read on every call, so the fragment's current one is used, not one captured at
 * construction.
 */
internal class SubmitSpeechAnswerAction(private val fragment: OralEvaluationFragment) : ((questionId: Long, str: String) -> Unit) {
    override fun invoke(questionId: Long, str: String) = submitSpeechAnswer(questionId, str)

    fun submitSpeechAnswer(questionId: Long, str: String) {
        fragment.viewModel.let {
            // Falls back to an empty card when no card message is present yet
            it.postModel(TimedCardMsg(it.lastCardMsg ?: BaseCardMsg(), str, questionId))
        }
    }
}
