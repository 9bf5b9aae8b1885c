/*
 * Builds ImageViewerItem objects and runs init on each before returning. The top-level
 * createImageItem only maps its parameters onto buildImageItem, which reads the source view's
 * window position and size. ImageItemFactory sets just the URL, cut info and link fields.
 */
package com.bytedance.edu.tutor.imageviewer.extension.cutinfo

import android.view.View
import com.bytedance.edu.tutor.imageviewer.core.DraggableParamsInfo

fun createImageItem(
    imgUrl: String,
    thumbnailUrl: String = imgUrl,
    isLoaded: Boolean = false,
    id: Long = 0,
    view: View? = null,
    cutInfo: CutCoordinateInfo? = null,
    cacheKey: String? = null
) = buildImageItem(
    view = view,
    originUrl = imgUrl,
    thumbUrl = thumbnailUrl,
    id = id,
    isLoaded = isLoaded,
    cutInfo = cutInfo,
    cacheKey = cacheKey
)

fun buildImageItem(
    view: View?,
    originUrl: String,
    thumbUrl: String,
    id: Long,
    isLoaded: Boolean,
    cutInfo: CutCoordinateInfo?,
    cacheKey: String?,
): ImageViewerItem = ImageViewerItem(
    originUrl = originUrl,
    thumbUrl = thumbUrl,
    originParamsInfo = view?.getViewLocation() ?: DraggableParamsInfo(),
    id = id,
    isOne = isLoaded,
    cutInfo = cutInfo,
    cacheKey = cacheKey
).apply { init() }

fun View.getViewLocation(): DraggableParamsInfo = IntArray(2).let {
    getLocationInWindow(it)
    // A 300x200 view gives a ratio of 1.5. A height of 0 gives Infinity, or NaN if the width is
    // also 0.
    DraggableParamsInfo(it[0], it[1], width, height, width.toFloat() / height)
}

object ImageItemFactory {
    fun createImageItem(
        url: String,
        showVisitLink: Boolean = false,
        cutCoordinateInfo: CutCoordinateInfo? = null,
        jumpLink: String? = null
    ): ImageViewerItem = ImageViewerItem(
        originUrl = url,
        cutInfo = cutCoordinateInfo,
        showVisitLink = showVisitLink,
        jumpLink = jumpLink
    ).apply { init() }
}
