package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnalysisWidget
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import kotlinx.coroutines.flow.FlowCollector

internal class AnalysisInfoCollector(
    private val fragment: SimilarResultFragment
) : FlowCollector<AnalysisInfo?> {

    override suspend fun emit(value: AnalysisInfo?) {
        handleAnalysis(value)
    }

    private fun handleAnalysis(analysisInfo: AnalysisInfo?) {
        ALog.i("[similar_page][SimilarOrWrongBookResultFragment]", "analysisFlow, analysis:${analysisInfo?.analysisStatus}, extraInfo:${fragment.extraInfo}.")
        // An END status returns early. Other statuses reapply the format and clear the loading
        // state.
        if (analysisInfo?.analysisStatus == StreamingStatus.END.value) {
            return
        }

        (fragment.findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.apply {
            // Falls back to the old format when there is no search result or its format is null.
            applyFormat(fragment.searchResult?.analysisFormat ?: AnalysisFormatType.AnalysisFormatType_Old, fragment.markdownCallback)
        }

        (fragment.findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.apply {
            // Loading is hidden only if still shown, so repeated emissions change nothing.
            if (isAnalysisLoading()) {
                showAnalysisLoading(false)
            }
        }
    }
}
