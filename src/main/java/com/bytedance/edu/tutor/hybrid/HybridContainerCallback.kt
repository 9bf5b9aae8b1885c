package com.bytedance.edu.tutor.hybrid

import android.os.Bundle

interface HybridContainerCallback {
    /**
     * Receives layout and extras updates from the enclosing hybrid container. A container that
     * keeps its own size, such as the wiki popup, ignores layout updates.
     */
    fun onLayoutChanged(
        fullscreenWidthPercent: Int,
        fullscreenHeightPercent: Int,
        fullscreenAnimated: Boolean,
    ) {
    }

    fun onExtrasChanged(extras: Bundle?)
}
