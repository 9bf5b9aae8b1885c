/*
 * Gives ViewPager pages a fanned card-deck look by scaling, fading, rotating and lifting each page
 * according to its distance from the centred page. The distance is worked out from the page's left
 * edge against the pager's scroll and padding, measured in content widths, instead of from the
 * position argument. Pivots shift toward the centre page, so each page tilts around its side
 * nearest the centre. Pages more than one width away are also pivoted 5dp lower.
 */
package com.bytedance.edu.tutor.im.emotion

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import kotlin.math.abs

class RotateDownPageTransformer(private val viewPager: ViewPager) : ViewPager.PageTransformer {

    init {
        MethodCollector.i(5502)
        MethodCollector.o(5502)
    }

    override fun transformPage(view: View, position: Float) {
        MethodCollector.i(5579)
        // This content width, with padding excluded, is the unit used for offsetX.
        val pageWidth = viewPager.measuredWidth - viewPager.paddingLeft - viewPager.paddingRight
        val paddingLeft = viewPager.paddingLeft
        val scrollX = viewPager.scrollX
        // Example: with content width 1000, paddingLeft 40, scrollX 2000 and view.left 3040, the
        // result is (3040-2000-40)/1000 = 1.0, one page to the right.
        val offsetX = ((view.left - scrollX - paddingLeft).toFloat() / pageWidth)
        val scaleFactor = scaleFor(offsetX)
        val alpha = alphaFor(offsetX)
        if (offsetX < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.pivotX = view.width * (0.5f + 0.5f * -offsetX)
            view.pivotY = (view.height.toFloat() / 2) + (ActivityUtils.dp(5))
        } else if (offsetX <= 1) { // [-1,1]
            if (offsetX < 0) {
                // Left of centre, the pivot moves from the middle at offset 0 to the right edge at
                // offset -1.
                view.pivotX = view.width * (0.5f + 0.5f * -offsetX)
                view.pivotY = (view.height.toFloat() / 2)
            } else {
                // Right of centre, the pivot moves from the middle at offset 0 to the left edge at
                // offset 1, so both branches agree at 0 with no jump.
                view.pivotX = view.width * 0.5f * (1 - offsetX)
                view.pivotY = (view.height.toFloat() / 2)
            }

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.pivotX = view.width * 0.5f * (1 - offsetX)
            view.pivotY = (view.height.toFloat() / 2) + (ActivityUtils.dp(5))
        }
        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        view.alpha = alpha
        view.rotation = rotate(offsetX)

        view.elevation = elevation(offsetX)
        MethodCollector.o(5579)

    }

    private fun scaleFor(offsetX: Float): Float {
        MethodCollector.i(5665)
        // Loses a fifth of the size per page width: offset ±1 gives 0.8.
        val abs = 1 - abs(offsetX) / 5
        MethodCollector.o(5665)
        return abs
    }

    private fun alphaFor(offsetX: Float): Float {
        MethodCollector.i(5672)
        // Fades slowly: one page width away gives 0.95, and ten widths give 0.5.
        val alpha = 1 - abs(offsetX) / 20
        val result = if (alpha > 1) 1f else alpha
        MethodCollector.o(5672)
        return result
    }

    private fun elevation(offsetX: Float): Float {
        // Peaks at 2 for the centred page and falls by 2 per page width on either side, reaching 0
        // at ±1, so the centre page draws above its neighbours.
        val elevation = if (offsetX > 0) {
            2 - 2 * offsetX
        } else {
            2 + 2 * offsetX
        }
        return elevation
    }

    /**
     * Tilts 8 degrees per page width, clockwise for pages to the right and counter-clockwise for
     * pages to the left.
     */
    private fun rotate(offsetX: Float) = 8 * offsetX

}
