/*
 * Stores video size, rotation and scale type, then turns parent measure specs into a width and
 * height pair.
 */
package com.bytedance.edu.tutor.player.h.b

import com.bytedance.edu.tutor.player.VideoViewScaleType

interface RenderViewMeasurer {
    fun setVideoSize(width: Int, height: Int)
    fun setRotation(rotation: Int)
    fun setScaleType(scaleType: VideoViewScaleType)
    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int): IntArray
}
