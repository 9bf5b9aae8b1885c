package com.bytedance.edu.tutor.player.h

import com.bytedance.edu.tutor.player.VideoViewScaleType

/**
 * What the player hands to its render view: the video's size, its rotation (negative: keep the
 * last one) and how it fits the view.
 */
class LayoutParams {

    class Size(val width: Int, val height: Int)

    var size: Size? = null
        private set
    var rotation: Int = -1
    var scaleType: VideoViewScaleType = VideoViewScaleType.SCREEN_SCALE_DEFAULT

    fun setSize(size: Size): LayoutParams {
        this.size = size
        return this
    }
}
