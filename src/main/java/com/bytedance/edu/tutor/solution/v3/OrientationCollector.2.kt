package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnalysisWidget
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import kotlinx.coroutines.flow.FlowCollector

class OrientationCollector(private val fragment: SimilarResultFragment) : FlowCollector<OrientationAdaptVM.OrientationWrapper> {
    private var emitIndex: Int = 0
    override suspend fun emit(value: OrientationAdaptVM.OrientationWrapper) {
        // The old value is checked before incrementing, so wrapping past Int.MAX_VALUE throws.
        if (emitIndex++ < 0) {
            throw ArithmeticException("Index overflow has happened")
        }
        // Orientation applies on every emission. Only the analysis width update skips the first
        // one.
        OrientationAdaptHelper.instance.adaptViewsToOrientation(
            value.orientation,
            listOf(fragment.findCachedView(R.id.e2)),
            OrientationAdaptHelper.AdaptScene.Similar
        )
        // 首次回调不更新解析区宽度
        if (emitIndex == 1) return
        (fragment.findCachedView(R.id.cr) as SimilarAnalysisWidget?)?.updateMarkdownMaxWidth(value.orientation == OrientationAdaptVM.Orientation.Horizontal)
    }
}
