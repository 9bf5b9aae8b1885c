/*
 * Maps a touch point to -1..1 with y flipped to point up. For example, x=270 with width=1080 gives
 * normalizedX -0.5, and y=0 gives normalizedY 1.
 */
package com.ss.android.ugc.aweme.live.alphaplayer

data class TouchEvent(
    val x: Int, val y: Int,
    val width: Int, val height: Int
) {
    /**
     * 以屏幕中心为原点转换视频坐标系
     */
    val normalizedX: Double
    val normalizedY: Double

    init {
        val xRatio = x.toFloat() / (width)
        normalizedX = (xRatio - 0.5) * 2
        val yRatio = 1 - y.toFloat() / (height)
        normalizedY = (yRatio - 0.5) * 2
    }
}
