package com.bytedance.edu.tutor.camera.component.camera

/**
 * Passed as onCancellation when resuming, so a cancelled result is simply dropped.
 */
internal object IgnoreErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Cancellation needs no cleanup.
    }
}
