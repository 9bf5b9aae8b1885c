package com.bytedance.edu.tutor.solution.v3

import android.view.View
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.similar.widget.SimilarEntranceView
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.bytedance.edu.tutor.solution.v3.questionResult.OneOnOneEntranceView
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionAnswerView
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import kotlinx.coroutines.flow.FlowCollector
import com.valreria.im.internal.util.isNonEmpty
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnalysisWidget

class OrientationCollector(
    private val fragment: QuestionResultFragment
) : FlowCollector<OrientationAdaptVM.OrientationWrapper> {
    /**
     * Counts emissions; index 0 marks the initial layout pass.
     */
    private var index = 0

    override suspend fun emit(value: OrientationAdaptVM.OrientationWrapper) {
        val flag = value
        val position = index
        index = index.inc()
        // The counter turns negative after Int.MAX_VALUE emissions. That ends collection rather
        // than treating a later emission as initial again.
        if (position < 0) {
            throw ArithmeticException("Index overflow has happened")
        }

        // Views that are missing become null entries and are passed to the helper as they are.
        val adaptViews = arrayOf(
            fragment.view?.findViewById<OneOnOneEntranceView?>(R.id.abv)?.getOneOnOneEntranceDivider(),
            fragment.view?.findViewById<SimilarEntranceView?>(R.id.apo)?.getSimilarEntranceDivider(),
            fragment.view?.findViewById<View>(R.id.e2)
        )
        OrientationAdaptHelper.adaptViewsToOrientation(flag.orientation, adaptViews.asList())
        fragment.view?.findViewById<QuestionAnswerView?>(R.id.d9)?.updateMarkdownWidth(
            flag.orientation == OrientationAdaptVM.Orientation.Horizontal
        )
        fragment.view?.findViewById<OneOnOneEntranceView?>(R.id.abv)?.applyAdaptLayout(
            flag.orientation == OrientationAdaptVM.Orientation.Horizontal
        )

        // The analysis content is only re-laid out for emissions after the initial one
        if (position > 0 && fragment.currentSearchResult?.content?.analysisContent?.analysis.isNonEmpty()) {
            fragment.view?.findViewById<AnalysisAreaWidgetV3?>(R.id.cr)?.updateLayout(
                flag.orientation == OrientationAdaptVM.Orientation.Horizontal
            )
            // While streaming, the content is left alone. Otherwise the stored text is pushed
            // again after the relayout.
            if (!fragment.isStreamingInProgress()) {
                if (fragment.isReasoningTypeOn()) {
                    // Think text goes first with true, then analysis with false. Missing text is
                    // sent as an empty string.
                    fragment.answerController.typingLocalSource.onFlushWithThink(
                        fragment.currentSearchResult?.content?.thinkContent?.think ?: "", true
                    )
                    fragment.answerController.typingLocalSource.onFlushWithThink(
                        fragment.currentSearchResult?.content?.analysisContent?.analysis ?: "", false
                    )
                } else {
                    fragment.answerController.typingDataSource.setText(
                        fragment.currentSearchResult?.content?.analysisContent?.analysis ?: ""
                    )
                }
            }
        }
    }
}

class SimilarOrientationCollector(private val fragment: SimilarResultFragment) : FlowCollector<OrientationAdaptVM.OrientationWrapper> {
    private var emitIndex: Int = 0
    override suspend fun emit(value: OrientationAdaptVM.OrientationWrapper) {
        // The old value is checked before incrementing, so wrapping past Int.MAX_VALUE throws.
        if (emitIndex++ < 0) {
            throw ArithmeticException("Index overflow has happened")
        }
        // Orientation applies on every emission. Only the analysis width update skips the first
        // one.
        OrientationAdaptHelper.adaptViewsToOrientation(
            value.orientation,
            listOf(fragment.findCachedView(R.id.e2)),
            OrientationAdaptHelper.AdaptScene.Similar
        )
        // 首次回调不更新解析区宽度
        if (emitIndex == 1) return
        (fragment.findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.updateMarkdownMaxWidth(value.orientation == OrientationAdaptVM.Orientation.Horizontal)
    }
}

/** SimilarResultFragment's collector of the same name: the page builds it as OrientationCollector(fragment). */
fun OrientationCollector(fragment: SimilarResultFragment) = SimilarOrientationCollector(fragment)
