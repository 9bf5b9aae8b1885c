package com.bytedance.edu.tutor.imageviewer.extension.view.imageviewer

/**
 * Listener to supply ImageViewer with required info
 */
interface ImageViewerListener {
    fun onDismiss()

    fun setFullscreen(full: Boolean)

    /** The colour behind each image, or null for none. */
    fun getCurrentPage(): Int?

    /** The index of the image shown first. */
    fun getTotalCount(): Int

    /** The viewer's background colour. */
    fun getComponents(): Int

    /**
     * Returns false unless overridden, so no image is loaded by default.
     */
    fun shouldLoadImage(imgUrl: String): Boolean {
        return false
    }
}
