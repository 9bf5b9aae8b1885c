/*
 * Hit-tests a point against the back, skip and draft buttons; invoke lets it serve as a (Float,
 * Float) -> Boolean predicate.
 */
package com.bytedance.edu.tutor.study.oral

import android.graphics.RectF
import android.view.View
import com.bytedance.edu.tutor.study.databinding.ActivityOralPracticeBinding

internal class ClickableAreaCheck(private val binding: ActivityOralPracticeBinding) : (Float, Float) -> Boolean {
    override fun invoke(x: Float, y: Float): Boolean = isInsideClickableArea(x, y)

    private fun isInsideClickableArea(x: Float, y: Float): Boolean {
        // True if the point lies on the back, skip or draft button
        val clickableViews =
            arrayOf<View>(binding.ivBack, binding.btnSkip, binding.btnDraft)
        // One buffer is reused for every button's window position.
        val location = IntArray(2)
        for (view in clickableViews) {
            view.getLocationInWindow(location)
            // Bounds are in window coordinates, so x and y must be too; a 48×48 view at (10, 20)
            // covers (10,20)-(58,68).
            val viewRect = RectF(
                location[0].toFloat(),
                location[1].toFloat(),
                (location[0] + view.width).toFloat(),
                (location[1] + view.height).toFloat()
            )
            if (viewRect.contains(x, y)) {
                return true
            }
        }
        return false
    }
}
