package com.bytedance.edu.tutor.camera.component.camera

/**
 * No-op on cancellation; the dropped value holds nothing to release.
 */
internal object NeedFocusFallbackCancelHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Cancellation needs no cleanup.
    }
}
