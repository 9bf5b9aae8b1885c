package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnswerWidget
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class AnswerInfoCollector(private val fragment: SimilarResultFragment) : FlowCollector<AnswerInfo?> {
    override suspend fun emit(value: AnswerInfo?) {
        handleAnswer(value)
    }

    private fun handleAnswer(answerInfo: AnswerInfo?) {
        // The answer, even null, is passed on. This is skipped if the widget view is not cached.
        ALog.i("[similar_page][SimilarOrWrongBookResultFragment]", "answerFlow, answer:${answerInfo?.answerContent}, extraInfo:${fragment.extraInfo}.")
        (fragment.findCachedView(R.id.d9) as SimilarAnswerWidget?)?.setAnswerContent(answerInfo)
    }
}
