package com.bytedance.edu.tutor.camera.component.camera

/**
 * Passed when resuming the blur decision; a dropped Boolean needs no release.
 */
internal object BlurResultCancelHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Cancellation needs no cleanup.
    }
}
