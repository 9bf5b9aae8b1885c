/*
 * Scales and fades ViewPager pages by their distance from a reference position, and pivots each
 * page toward the centre. Offsets are measured relative to the first position value this instance
 * receives. That value is stored once and reused for every later call, so one instance stays tied
 * to the first position it saw.
 */
package com.bytedance.edu.tutor.im.emotion

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class ScaleAlphaPageTransformer : ViewPager.PageTransformer {

    /**
     * Float.MAX_VALUE marks "not yet set", and the first transformPage call replaces it.
     */
    private var basePosition = Float.MAX_VALUE

    override fun transformPage(view: View, position: Float) {
        if (basePosition == Float.MAX_VALUE) {
            basePosition = position
        }

        val realWidth = view.width
        val realHeight = view.height

        // Example: if the first position seen was 0.5, a page at 1.0 gets relativePosition 2 and
        // offsetX 1, while a page at 0.5 gets offsetX 0.
        val relativePosition: Float = position / basePosition
        val offsetX = relativePosition - 1
        if (offsetX < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.pivotX = realWidth.toFloat()
            view.pivotY = (realHeight.toFloat() / 2)
        } else if (offsetX <= 1) { // [-1,1]
            // The pivot slides from the right edge at offset -1 to the left edge at offset 1,
            // matching the fixed pivots used outside that range.
            view.pivotX = (realWidth * 0.5 * (1 - offsetX)).toFloat()
            view.pivotY = (realHeight.toFloat() / 2)
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.pivotX = 0F
            view.pivotY = (realHeight.toFloat() / 2)
        }


        val scaleFactor = scaleFor(offsetX)
        val alpha = alphaFor(offsetX)

        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        view.alpha = alpha
    }

    /**
     * Scale loses a tenth per unit of offset and alpha loses a fifth, so offset 1 gives scale 0.9
     * and alpha 0.8.
     */
    private fun scaleFor(offsetX: Float) = 1 - abs(offsetX) / 10
    private fun alphaFor(offsetX: Float): Float {
        val alpha = 1 - abs(offsetX) / 5
        return if (alpha > 1) 1f else alpha
    }

}
