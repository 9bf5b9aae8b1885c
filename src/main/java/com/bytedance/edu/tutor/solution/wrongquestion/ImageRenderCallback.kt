package com.bytedance.edu.tutor.solution.wrongquestion

import com.edu.ev.latex.android.markdown.LlmImageRetryConfig

/**
 * Every callback reads the fragment's view models and calls requireContext, which throws when the
 * fragment is detached, so callbacks must fire only while it is attached.
 */
class ImageRenderCallback(private val fragment: WrongQuestionResultFragment) : LlmImageRetryConfig {
    /**
     * Always false, whatever the fragment's state.
     */
    override fun shouldRetry(): Boolean {
        return false
    }

    override fun onRetrySuccess() {
        fragment.wrongQuestionVM.b(
            linkedMapOf<String, Any>(
                "item_type" to "image_render",
                "image_render_state" to "image_render_fail_retry"
            ),
            fragment.requireContext()
        )
    }

    override fun onRetryFailed() {
        // Reload the piece, then report the retry click
        fragment.baseSolutionVM.p(fragment.pieceId)
        fragment.wrongQuestionVM.a(
            linkedMapOf<String, Any>("button_type" to "image_render_retry_click"),
            fragment.requireContext()
        )
    }

    override fun onRetryStart() {
        fragment.wrongQuestionVM.b(
            linkedMapOf<String, Any>("item_type" to "image_exposure"),
            fragment.requireContext()
        )
    }
}
