package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionVM
import com.edu.ev.latex.android.markdown.LlmImageRetryConfig

/**
 * requireContext() throws if the fragment is not attached, so these callbacks must only run while
 * it is.
 */
class ImageRenderCallback constructor(private val fragment: WrongQuestionResultFragmentV2) : LlmImageRetryConfig {

    /**
     * Always false. The other callbacks only record events, and onRetryFailed also asks
     * baseSolutionVM to re-render this fragment's piece.
     */
    override fun shouldRetry(): Boolean {
        return false
    }

    override fun onRetryStart() {
        with(fragment.wrongQuestionVM) {
            trackItemEvent(mutableMapOf(
                "item_type" to "image_exposure"
            ), fragment.requireContext())
        }
    }

    override fun onRetrySuccess() {
        with(fragment.wrongQuestionVM) {
            trackItemEvent(mutableMapOf(
                "item_type" to "image_render",
                "image_render_state" to "image_render_fail_retry"
            ), fragment.requireContext())
        }
    }

    override fun onRetryFailed() {
        fragment.baseSolutionVM.retryImageRender(fragment.pieceId)
        with(fragment.wrongQuestionVM) {
            trackButtonClick(mutableMapOf(
                "button_type" to "image_render_retry_click"
            ), fragment.requireContext())
        }
    }
}
