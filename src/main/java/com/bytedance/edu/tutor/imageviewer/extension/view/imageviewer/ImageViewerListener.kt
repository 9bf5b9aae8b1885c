package com.bytedance.edu.tutor.imageviewer.extension.view.imageviewer

/**
 * Listener to supply ImageViewer with required info
 */
interface ImageViewerListener {
    fun onDismiss()

    fun setFullscreen(full: Boolean)

    val currentPage: Int?

    val totalCount: Int

    val initialIndex: Int

    /**
     * Returns false unless overridden, so no image is loaded by default.
     */
    fun shouldLoadImage(imgUrl: String): Boolean {
        return false
    }
}
