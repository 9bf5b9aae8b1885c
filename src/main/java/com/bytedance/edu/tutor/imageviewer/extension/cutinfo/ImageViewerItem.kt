package com.bytedance.edu.tutor.imageviewer.extension.cutinfo

import com.bytedance.edu.tutor.imageviewer.core.DraggableParamsInfo

/**
 * One image of the viewer: its original and thumbnail address, where it was opened from (for the
 * drag animation), its cut region, and the link shown under it.
 */
class ImageViewerItem(
    val originUrl: String,
    val thumbUrl: String = originUrl,
    val originParamsInfo: DraggableParamsInfo = DraggableParamsInfo(),
    val id: Long = 0,
    val isOne: Boolean = false,
    val cutInfo: CutCoordinateInfo? = null,
    val cacheKey: String? = null,
    val showVisitLink: Boolean = false,
    val jumpLink: String? = null
) {
    val url: String get() = originUrl

    /** Where the image grows from when opened and shrinks back to when dragged away. */
    var draggableParamsInfo: DraggableParamsInfo? = null

    /** Takes the opening view's place as the drag bounds when it was laid out. */
    fun init() {
        if (originParamsInfo.isValid) draggableParamsInfo = originParamsInfo
    }
}
