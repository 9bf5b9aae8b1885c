package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.v3.questionResult.reportAnswerDisplay
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType

/**
 * 答案检查回调
 * 负责处理答案检查事件
 */
class AnswerCheckedCallback(
    private val fragment: QuestionResultFragment,
    private val info: AnswerInfo
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) = onAnswerChecked(isChecked)

    /**
     * 处理答案检查事件
     */
    private fun onAnswerChecked(isChecked: Boolean) {
        // Display is reported only when the answer becomes unchecked. Checking it reports nothing,
        // and a missing display type is sent as unknown rather than skipped.
        if (!isChecked) {
            val searchResult = fragment.currentSearchResult
            fragment.reportAnswerDisplay(
                answer = searchResult?.content?.answerContent?.answer,
                answerDisplayType = info.answerDisplayType ?: AnswerDisplayType.AnswerDisplayType_Unknown
            )
        }
    }
}
