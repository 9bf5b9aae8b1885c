/*
 * Links image retry hooks from the markdown renderer to fragment tracking: retry start and retry
 * success each send an event map, and a failed retry asks the view model to regenerate the piece's
 * image before sending a click track.
 */
package com.bytedance.edu.tutor.solution.v3

import com.edu.ev.latex.android.markdown.LlmImageRetryConfig

/**
 * 描述：打点
 */
class ImageExposureCallback(private val fragment: SimilarResultFragment) : LlmImageRetryConfig {
    override fun shouldRetry() = false

    override fun onRetryStart() {
        fragment.sendEvent(mutableMapOf<String, Any?>().apply {
            put("item_type", "image_exposure")
        })
    }

    override fun onRetrySuccess() {
        fragment.sendEvent(mutableMapOf<String, Any?>().apply {
            put("item_type", "image_render")
            put("image_render_state", "image_render_fail_retry")
        })
    }

    override fun onRetryFailed() {
        // After a failed retry, a new image is requested for the piece before tracking.
        fragment.baseSolutionVM.retryGenImage(fragment.pieceId)
        // Sent through sendTrack, unlike the other two hooks, which use sendEvent.
        fragment.sendTrack(mutableMapOf<String, Any?>().apply {
            put("button_type", "image_render_retry_click")
        })
    }
}
