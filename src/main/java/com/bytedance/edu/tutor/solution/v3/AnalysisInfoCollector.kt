package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.isReasoningOn
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

/**
 * 解析信息处理器
 * 负责更新解析结果内容和 UI 状态
 */
class AnalysisInfoCollector(
    private val fragment: QuestionResultFragment
) : FlowCollector<AnalysisInfo?> {
    override suspend fun emit(value: AnalysisInfo?) = handleAnalysisInfo(value)

    /**
     * 处理解析信息
     */
    private fun handleAnalysisInfo(analysisInfo: AnalysisInfo?) {
        //解析信息end
        if (analysisInfo != null && analysisInfo.analysisStatus == StreamingStatus.END.value) {
            ALog.e("QuestionResultFragment", "接收到解析包end")
            fragment.updateAnalysisInfo(analysisInfo)
        } else {
            if (analysisInfo != null && analysisInfo.analysisStatus == StreamingStatus.STREAMING.value) {
                // A streaming package means the first load is over. A null or begin package leaves
                // the flag as it was.
                fragment.isFirstLoad = false
            }
            //解析信息begin和中
            val analysisWidget = fragment.view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)
            analysisWidget?.apply {
                val searchResult = fragment.currentSearchResult
                // Here the checked flag comes from shouldExtractAnswer, not from a toggle as in
                // AnalysisAreaUpdater.
                updateAnalysisState(
                    isDeepContinueOn = isReasoningOn(searchResult?.reasoningType),
                    isAnswerChecked = fragment.shouldExtractAnswer(),
                    hasStemContent = !fragment.isSpecialDetection() && searchResult?.content?.stemContent?.stem.isNonEmpty()
                )
                // Any non-end package clears the widget's pending state.
                if (isPending()) {
                    this.setPending(false)
                }
            }
        }
    }
}
