/*
 * Counts orientation emissions. From the second emission on, if orientation adapting is enabled,
 * it tells the analysis widget whether the new orientation is horizontal. Unless analysis is
 * streaming, it then resets the typing data source to the full analysis text.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import kotlinx.coroutines.flow.FlowCollector

class OrientationCollector(private val fragment: WrongQuestionResultFragment) :
    FlowCollector<OrientationAdaptVM.OrientationWrapper> {
    /**
     * Count of emissions so far, shared across every call to emit on this instance.
     */
    private var index = 0

    override suspend fun emit(value: OrientationAdaptVM.OrientationWrapper) {
        // Post-increment: the first emission sees 0 and the second sees 1.
        val index = this.index++
        if (index < 0) {
            // A negative value means the Int counter wrapped past Int.MAX_VALUE.
            throw ArithmeticException("Index overflow has happened")
        }

        val orientationWrapper = value
        // The first emission is the initial orientation; only later changes re-layout
        if (index > 0 && fragment.getBaseSolutionVM().isOrientationAdaptEnabled()) {
            fragment.view?.findViewById<AnalysisAreaWidgetV3>(R.id.cr)?.onOrientationChanged(
                orientationWrapper.orientation == OrientationAdaptVM.Orientation.Horizontal, true
            )
            // The text is reset only when not streaming, and a null analysis sets an empty string.
            if (!fragment.isStreaming()) {
                fragment.getV3Presenter().getTypingDataSource()
                    .setText(fragment.getQuestionPieceResultContent()?.analysisContent?.analysis ?: "")
            }
        }
    }
}
