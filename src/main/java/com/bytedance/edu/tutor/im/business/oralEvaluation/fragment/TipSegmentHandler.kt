/*
 * Feeds streamed tip segments into a MarkdownStreamLayout, doing each update in the view model's
 * viewModelScope, so pending updates are cancelled when the view model is cleared. Ordinary
 * segments are appended as they arrive. The finishing segment stops the stream and, when
 * result.tipTotal is not empty, sets it as rich text.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.im.business.oralEvaluation.model.TipSseResult
import com.bytedance.edu.tutor.im.business.oralEvaluation.model.TipSseSegment
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.stream.MarkdownStreamLayout
import kotlinx.coroutines.launch

internal class TipSegmentHandler(
        private val viewModel: OralEvaluationViewModel,
        private val layout: MarkdownStreamLayout,
        private val result: TipSseResult
) : (TipSseSegment) -> Unit {
    fun handleSegment(segment: TipSseSegment) {
        // Each segment launches its own coroutine, and the layout is touched only inside it, on
        // viewModelScope's dispatcher.
        viewModel.viewModelScope.launch {
            if (segment.isFinish) {
                layout.stopStream()
                if (result.tipTotal.isNotEmpty()) {
                    layout.setRichText(result.tipTotal)
                }
            } else {
                TutorLogger.debug("ORAL_EVALUATION_TAG", "startLoadTipStream add=${segment.segment}")
                layout.appendText(segment.segment, true)
            }
        }
    }

    override fun invoke(p1: TipSseSegment) = handleSegment(p1)
}
