/*
 * Flow collectors render streamed answer packets. The question-page collector notifies the
 * error-analysis widget, then either renders the answer with callbacks or hides the answer view
 * and resets the analysis area. Each callback is bound to the same fragment: the checked toggle,
 * authentication exposure, stem sync and retake. The similar-page collector passes each packet
 * straight to its answer widget, and a factory gives it the shared name.
 */
package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.widget.ErrorAnalysisWidget
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionAnswerView
import com.bytedance.edu.tutor.tools.hide
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnswerWidget

/**
 * 答案信息处理器
 * 负责渲染答案和相关操作回调
 */
class AnswerInfoCollector(
    private val fragment: QuestionResultFragment
) : FlowCollector<AnswerInfo?> {
    override suspend fun emit(value: AnswerInfo?) = handleAnswerInfo(value)
    
    /**
     * 处理答案信息
     */
    private fun handleAnswerInfo(answerInfo: AnswerInfo?) {
        ALog.e("QuestionResultFragment", "答案包,status:${fragment.solutionVM.answerStreamingStatus[fragment.resultId]}")
        // notifyPrepared runs when the stored status for resultId is missing or is anything other
        // than STREAMING, for example END, and not during streaming.
        if(fragment.solutionVM.answerStreamingStatus[fragment.resultId] == null || fragment.solutionVM.answerStreamingStatus[fragment.resultId] != StreamingStatus.STREAMING.value) {
            fragment.view?.findViewById<ErrorAnalysisWidget>(R.id.uv)?.notifyPrepared()
        }
        // One updater serves both branches. renderAnswer receives it so the answer view can
        // refresh the analysis area with its checked state, and the else branch calls it with
        // false.
        val updateAnalysisArea = AnalysisAreaUpdater(fragment)
        // Rendering needs a non-null packet that shouldShowAnswer accepts; anything else hides the
        // answer view and refreshes the analysis area as unchecked.
        if (answerInfo != null && fragment.shouldShowAnswer(answerInfo)) {
            fragment.view?.findViewById<QuestionAnswerView>(R.id.d9)?.renderAnswer(
                answerInfo,
                updateAnalysisArea,
                AnswerCheckedCallback(fragment,answerInfo),
                AuthenticationShowCallback(fragment),
                StemSyncCallback(fragment),
                RetakeCallback(fragment)
            )
        } else {
            fragment.view?.findViewById<QuestionAnswerView>(R.id.d9)?.hide()
            updateAnalysisArea.invoke(false)
        }
    }
}

internal class SimilarAnswerInfoCollector(private val fragment: SimilarResultFragment) : FlowCollector<AnswerInfo?> {
    override suspend fun emit(value: AnswerInfo?) {
        handleAnswer(value)
    }

    private fun handleAnswer(answerInfo: AnswerInfo?) {
        // A null packet is still forwarded to the widget as null.
        ALog.i("[similar_page][SimilarOrWrongBookResultFragment]", "answerFlow, answer:${answerInfo?.answerContent}, extraInfo:${fragment.getExtraInfo()}.")
        (fragment.findCachedView(R.id.d9) as SimilarAnswerWidget?)?.setAnswerContent(answerInfo)
    }
}

/** SimilarResultFragment's collector of the same name: the page builds it as AnswerInfoCollector(fragment). */
internal fun AnswerInfoCollector(fragment: SimilarResultFragment) = SimilarAnswerInfoCollector(fragment)
