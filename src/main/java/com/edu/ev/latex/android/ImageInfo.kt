/*
 * Bundles mutable size, margin, scale, font size, URLs and display settings for one image,
 * defaulting to 200 by 200.
 */
package com.edu.ev.latex.android

internal data class ImageInfo(
    var width: Int = 200,
    var height: Int = 200,
    var vertical: Int = -1,

    var marginTop: Int = -1,
    var marginBottom: Int = -1,

    var spec: Int = 0,
    var fontSize: Int = 16,

    var scale: Float = 1.0f,
    var imgUrl: String = "",
    var backupImgUrls: List<String> = arrayListOf(),
    var display: DisplayType = DisplayType.INLINE,
    var divPosX: Int = 0,
    var divPosY: Int = 0
)

/**
 * Alias for the same class.
 */
internal typealias ImageInfo2 = ImageInfo
