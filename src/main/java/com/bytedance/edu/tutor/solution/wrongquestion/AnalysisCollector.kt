/*
 * Collects analysis updates from a flow and refreshes the fragment's analysis area widget. Each
 * emission is logged; unless it reports the end status, the widget in the fragment's view gets its
 * format type and scroll listener. Its visibility is then recomputed from whether answer content
 * exists and whether the stem text is non-empty, and any loading state is cleared. A null emission
 * skips the end check and still refreshes the widget.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnalysisInfo
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingStatus
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import kotlinx.coroutines.flow.FlowCollector

internal class AnalysisCollector(private val fragment: WrongQuestionResultFragment) :
    FlowCollector<AnalysisInfo?> {

    override suspend fun emit(value: AnalysisInfo?) {
        handleAnalysis(value)
    }

    private suspend fun handleAnalysis(it: AnalysisInfo?) {
        ALog.i(
            "[wrong_question][result_fragment]",
            "receive analysis it:$it, extraInfo:${fragment.getExtraInfo()}."
        )
        // Only a non-null value whose status equals END's value stops here, so a null value is
        // treated like an in-progress update.
        if (it != null && it.analysisStatus == StreamingStatus.END.value) {
            // The widget is left untouched once the analysis stream has ended
            return
        }
        // If the fragment has no view yet or any more, the safe calls make the whole refresh a
        // no-op.
        fragment.view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.apply {
            // With no format type stored for this resultId, the old format is used.
            val analysisFormatType =
                fragment.getWrongQuestionVM().getAnalysisFormatType(fragment.resultId) ?: AnalysisFormatType.AnalysisFormatType_Old
            this.setAnalysisFormat(analysisFormatType, fragment.getScrollListener())
            val answerVisibilityChanged = fragment.hasAnswerContent()
            val stemVisible = isNonEmpty(
                fragment.getQuestionPieceResultContent()?.wrongQuestionContent?.wrongQuestionStem
            )
            this.updateVisibility(
                false,
                answerVisibilityChanged,
                stemVisible
            )
            // setLoading(false) is called only when the widget is still loading, so later
            // emissions do not call it again.
            if (this.isLoading()) {
                this.setLoading(false)
            }
        }
    }
}
