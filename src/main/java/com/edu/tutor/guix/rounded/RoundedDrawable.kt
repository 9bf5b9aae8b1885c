/*
 * Wraps another drawable and clips its drawing to a rectangle with rounded corners. Radii are
 * fixed at construction, with negatives clamped to 0. onBoundsChange rebuilds clipPath from the
 * new bounds, and draw clips the canvas to that path around the wrapped drawable's own draw.
 * Drawing therefore relies on onBoundsChange having filled clipPath.
 */
package com.edu.tutor.guix.rounded

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import com.bytedance.frameworks.apm.trace.MethodCollector

class RoundedDrawable : DrawableWrapper {
    // Corner radii: top-left, top-right, bottom-right, bottom-left.
    private val radii = FloatArray(4)
    private val clipPath = Path()

    constructor(drawable: Drawable, radius: Float) : super(drawable) {
        MethodCollector.i(1187)
        // A negative radius becomes 0, which gives square corners instead of an inverted arc.
        val radius = radius.coerceAtLeast(0f)
        radii[0] = radius
        radii[1] = radius
        radii[2] = radius
        radii[3] = radius
        MethodCollector.o(1187)
    }

    constructor(
        drawable: Drawable,
        ltr: Float,
        rtr: Float,
        rbr: Float,
        lbr: Float,
    ) : super(drawable) {
        MethodCollector.i(1291)
        radii[0] = ltr.coerceAtLeast(0f)
        radii[1] = rtr.coerceAtLeast(0f)
        radii[2] = rbr.coerceAtLeast(0f)
        radii[3] = lbr.coerceAtLeast(0f)
        MethodCollector.o(1291)
    }

    override fun draw(canvas: Canvas) {
        MethodCollector.i(1382)
        // Saving before clipping and restoring in finally keeps the clip from leaking into later
        // drawing on the same canvas, even if the wrapped draw throws.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        try {
            super.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
            MethodCollector.o(1382)
        }
    }

    // Rebuilds the clip path clockwise from the top-left corner, one arc per corner.
    override fun onBoundsChange(bounds: Rect) {
        MethodCollector.i(1412)
        super.onBoundsChange(bounds)
        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom
        clipPath.reset()
        // Example: bounds (0,0,100,50) with radius 10 start at (0,10). The first arc runs through
        // oval (0,0,20,20) from 180° for 90° and ends at (10,0). The line then goes to (90,0), and
        // the next arc ends at (100,10).
        clipPath.moveTo(left.toFloat(), radii[0] + top)
        // With forceMoveTo false, arcTo joins each arc to the current point with a straight
        // segment, so the outline stays one closed shape.
        clipPath.arcTo(
            left.toFloat(),
            top.toFloat(),
            left + 2 * radii[0],
            top + 2 * radii[0],
            180f,
            90f,
            false,
        )
        clipPath.lineTo(right - radii[1], top.toFloat())
        clipPath.arcTo(
            right - 2 * radii[1],
            top.toFloat(),
            right.toFloat(),
            top + 2 * radii[1],
            -90f,
            90f,
            false,
        )
        clipPath.lineTo(right.toFloat(), bottom - radii[2])
        clipPath.arcTo(
            right - 2 * radii[2],
            bottom - 2 * radii[2],
            right.toFloat(),
            bottom.toFloat(),
            0f,
            90f,
            false,
        )
        clipPath.lineTo(radii[3] + left, bottom.toFloat())
        clipPath.arcTo(
            left.toFloat(),
            bottom - 2 * radii[3],
            left + 2 * radii[3],
            bottom.toFloat(),
            90f,
            90f,
            false,
        )
        clipPath.close()
        MethodCollector.o(1412)
    }
}
