/*
 * Acts as a (Boolean) -> Unit callback that pushes three values into the analysis widget: the
 * current search result's reasoning mode, the answer-checked flag it is given, and whether a stem
 * exists.
 */
package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.isReasoningOn
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.valreria.im.internal.util.isNonEmpty

/**
 * 解析区域更新器
 * 负责更新解析区域的状态
 */
class AnalysisAreaUpdater(
    private val fragment: QuestionResultFragment
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) = updateAnalysisArea(isChecked)

    /**
     * 更新解析区域
     */
    private fun updateAnalysisArea(isChecked: Boolean) {
        // Returns early without error when the fragment has no view or the widget is absent, so a
        // call made before the view exists or after it is destroyed does nothing.
        val analysisWidget =
            fragment.view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr) ?: return
        val searchResult = fragment.currentSearchResult
        analysisWidget.updateAnalysisState(
            isDeepContinueOn = isReasoningOn(searchResult?.reasoningType),
            isAnswerChecked = isChecked,
            hasStemContent = !fragment.isSpecialDetection() && searchResult?.content?.stemContent?.stem.isNonEmpty()
        )
    }
}
