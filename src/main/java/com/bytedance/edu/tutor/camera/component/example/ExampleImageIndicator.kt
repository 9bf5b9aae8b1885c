/*
 * Lays out its children in one horizontal row, with childSpace between them, and shifts the whole
 * row so that the selected child sits at the horizontal center, or a point between it and the next
 * child does. Callers pass a position and a fraction to updateSelection, and the layout pass then
 * applies them.
 */
package com.bytedance.edu.tutor.camera.component.example

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class ExampleImageIndicator(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    private var selectedIndex: Int = 0
    private var selectedOffset: Float = 0f
    private var childPositions = intArrayOf()
    private var childSpace: Int = 0

    fun setChildSpace(space: Int) {
        childSpace = space
    }

    /**
     * The offset is the fraction of the way from this position toward the next child;
     * requestLayout makes onLayout run again and apply it.
     */
    fun updateSelection(position: Int, offset: Float) {
        selectedIndex = position
        selectedOffset = offset
        requestLayout()
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // onLayout stores one center per child index, so the array is resized to the current child
        // count. The old values can be dropped because every layout recomputes them.
        childPositions = IntArray(childCount)
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        childPositions = IntArray(childCount)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                val child = getChildAt(i) ?: continue
                child.measuredWidth
            }
        }

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        // Spacing is added before each child, so starting at minus the spacing puts the first
        // child at 0.
        var currentX = -childSpace
        var offset = 0
        val width = r - l
        val left = width / 2
        // Record each child's center, then shift the row so the (interpolated) selected center sits in the middle
        for (i in 0 until count) {
            val child = getChildAt(i) ?: continue
            val w = child.measuredWidth
            currentX += childSpace
            childPositions[i] = currentX + w / 2
            currentX += w
            // Example: with widths 40 and spacing 10, the centers are 20 and 70. For selectedIndex
            // 0 and offset 0.5, the match at i=1 gives x = 20 + 0.5*50 = 45, and a view 200 wide
            // gets an offset of 100 - 45 = 55. If no child matches, the offset stays 0.
            if ((selectedOffset == 0f && selectedIndex == i)
                || (selectedIndex == i - 1)
            ) {
                val x = if (selectedOffset == 0f && selectedIndex == i) {
                    childPositions[i]
                } else {
                    (childPositions[i - 1] + (selectedOffset * (childPositions[i] - childPositions[i - 1]))).toInt()
                }
                offset = left - x
            }
        }

        for (i in 0 until count) {
            val child = getChildAt(i) ?: continue
            val w = child.measuredWidth
            val h = child.measuredHeight
            val childL = childPositions[i] - w / 2 + offset
            // Each child is centered vertically inside the indicator.
            val childT = (measuredHeight - h) / 2
            child.layout(childL, childT, childL + w, childT + h)
        }
    }
}
