/*
 * Base for the block drawers: it keeps the fill, corner and stroke settings copied from
 * BlockAttributes plus the drawing bounds, and draw hands those bounds to the subclass's
 * drawElement. Callers run applyAttributes, then setSize, then draw. Until setSize gives a
 * non-empty size, draw paints nothing.
 */
package com.bytedance.edu.tutor.widget.skeleton

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

sealed class SkeletonBlockRenderer {
    var fillColor: Int = Color.TRANSPARENT
    var cornerRadius: Float = 0f
    var strokeColor: Int = Color.TRANSPARENT
    var strokeWidth: Float = 0f

    private val bounds = RectF()

    open fun applyAttributes(attrs: BlockAttributes) {
        fillColor = attrs.color
        cornerRadius = attrs.cornerRadius
        strokeColor = attrs.strokeColor
        strokeWidth = attrs.strokeWidth
    }

    open fun setSize(width: Int, height: Int) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    fun draw(canvas: Canvas, paint: Paint) {
        if (bounds.isEmpty) {
            return
        }
        // The same Paint is reused across draws, so any shader left on it is cleared before each
        // element.
        paint.shader = null
        drawElement(canvas, paint, bounds)
    }

    /**
     * 子类关注 fillColor, cornerRadius, strokeColor, strokeWidth
     */
    abstract fun drawElement(canvas: Canvas, paint: Paint, elementRect: RectF)

    protected fun withStroke(action: (color: Int, width: Float) -> Unit) {
        if (strokeColor != Color.TRANSPARENT && strokeWidth > 0f) {
            action.invoke(strokeColor, strokeWidth)
        }
    }
}
