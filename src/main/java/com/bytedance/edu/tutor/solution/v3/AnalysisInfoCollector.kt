/*
 * Two flow collectors react to streamed analysis packets. The question-page collector hands an END
 * packet to the fragment. For any other packet, including null, it refreshes the analysis widget's
 * state and clears its loading indicator. The similar-page collector ignores END packets; for any
 * other packet it applies the analysis format and clears loading. Neither collector keeps state of
 * its own: each reads from and writes to its fragment, and a top-level factory lets the similar
 * page build its collector under the same name.
 */
package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.isReasoningOn
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnalysisWidget
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType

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
            // An END packet stops here, and the widget state is not refreshed for it.
            fragment.setAnalysisStreamEnd(analysisInfo)
        } else {
            if (analysisInfo != null && analysisInfo.analysisStatus == StreamingStatus.STREAMING.value) {
                // isFirstLoad is cleared only by STREAMING packets; a null or begin packet leaves
                // it unchanged.
                fragment.isFirstLoad = false
            }
            //解析信息begin和中
            val analysisWidget = fragment.view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)
            analysisWidget?.apply {
                val searchResult = fragment.currentSearchResult
                // The checked flag comes from fragment.shouldShowAnswer(), whereas
                // AnalysisAreaUpdater takes it from its caller.
                updateAnalysisState(
                    isDeepContinueOn = isReasoningOn(searchResult?.reasoningType),
                    isAnswerChecked = fragment.shouldShowAnswer(),
                    hasStemContent = !fragment.isSpecialDetection() && searchResult?.content?.stemContent?.stem.isNonEmpty()
                )
                // The loading indicator is hidden only while it is showing, so repeated packets do
                // not call showAnalysisLoading again.
                if (isAnalysisLoading()) {
                    this.showAnalysisLoading(false)
                }
            }
        }
    }
}

internal class SimilarAnalysisInfoCollector(
    private val fragment: SimilarResultFragment
) : FlowCollector<AnalysisInfo?> {

    override suspend fun emit(value: AnalysisInfo?) {
        handleAnalysis(value)
    }

    private fun handleAnalysis(analysisInfo: AnalysisInfo?) {
        ALog.i("[similar_page][SimilarOrWrongBookResultFragment]", "analysisFlow, analysis:${analysisInfo?.analysisStatus}, extraInfo:${fragment.getExtraInfo()}.")
        // A null packet has a null status, so it passes this check and still reaches the widget.
        if (analysisInfo?.analysisStatus == StreamingStatus.END.value) {
            return
        }

        (fragment.findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.apply {
            // Falls back to the old format when there is no search result or it carries no format.
            applyFormat(fragment.searchResult?.analysisFormat ?: AnalysisFormatType.AnalysisFormatType_Old, fragment.markdownCallback)
        }

        (fragment.findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.apply {
            if (isAnalysisLoading()) {
                showAnalysisLoading(false)
            }
        }
    }
}

/** SimilarResultFragment's collector of the same name: the page builds it as AnalysisInfoCollector(fragment). */
internal fun AnalysisInfoCollector(fragment: SimilarResultFragment) = SimilarAnalysisInfoCollector(fragment)
