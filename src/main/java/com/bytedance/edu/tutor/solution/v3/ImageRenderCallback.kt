/*
 * Connects the markdown renderer's image retry hooks to the fragment's solutionVM and keeps no
 * state of its own. A retry start logs an image exposure, and a retry success logs a render event.
 * Whether a retry is allowed is decided per questionPieceId. A failed retry asks the view model to
 * generate the image again and logs a retry click.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.TutorEventTracker
import com.edu.ev.latex.android.markdown.LlmImageRetryConfig

/**
 * ImageRenderCallback.kt
 * Responsible for handling image rendering retries and tracking.
 */
class ImageRenderCallback(
    private val fragment: QuestionResultFragment
) : LlmImageRetryConfig {

    override fun onRetryStart() {
        fragment.solutionVM.trackItemShow(
            mutableMapOf("item_type" to "image_exposure"),
            fragment.context
        )
    }

    override fun onRetrySuccess() {
        fragment.solutionVM.trackItemShow(
            mutableMapOf(
                "item_type" to "image_render",
                "image_render_state" to "image_render_fail_retry"
            ), fragment.context
        )
    }

    override fun shouldRetry(): Boolean {
        // 检查失败图片是否允许重试
        return fragment.solutionVM.canRetryGenImage(fragment.questionPieceId)
    }

    override fun onRetryFailed() {
        fragment.solutionVM.retryGenImage(fragment.questionPieceId)
        // If getCardHandlerJson returns null, params stay null and the click event is still sent
        // without them.
        val params = fragment.getCardHandlerJson()?.put("button_type", "image_render_retry_click")
        TutorEventTracker.trackEvent("click_button",
            params, context = fragment.context)
    }
}
