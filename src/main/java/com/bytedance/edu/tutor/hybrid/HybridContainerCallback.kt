package com.bytedance.edu.tutor.hybrid

import android.os.Bundle

interface HybridContainerCallback {
    /**
     * Receives layout and extras updates from the enclosing hybrid container.
     */
    fun onLayoutChanged(
        fullscreenWidthPercent: Int,
        fullscreenHeightPercent: Int,
        fullscreenAnimated: Boolean,
    )

    fun onExtrasChanged(extras: Bundle)
}
