/*
 * Draws a block as an ellipse filling its bounds, with an optional outline drawn over the fill.
 */
package com.bytedance.edu.tutor.widget.skeleton

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

class OvalBlockRenderer : SkeletonBlockRenderer() {

    override fun drawElement(canvas: Canvas, paint: Paint, elementRect: RectF) {
        // Returning here also skips the outline step, so a transparent fill means no stroke is
        // drawn either.
        if (fillColor == Color.TRANSPARENT) {
            return
        }
        val id = canvas.save()
        try {
            paint.style = Paint.Style.FILL
            paint.color = fillColor
            canvas.drawOval(elementRect, paint)
        } finally {
            canvas.restoreToCount(id)
        }
        withStroke { strokeColor, strokeWidth ->
            val offset: Float = strokeWidth / 2
            val l = elementRect.left
            val t = elementRect.top
            val r = elementRect.right
            val b = elementRect.bottom

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = strokeColor
            canvas.drawOval(l + offset, t + offset, r - offset, b - offset, paint)
        }
    }
}
