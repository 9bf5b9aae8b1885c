/*
 * Draws a rectangle, rounded when cornerRadius is positive, filled with fillColor and then
 * outlined. drawSolid is the open hook that GradientBlockRenderer replaces. The stroke step stays
 * private and runs after the fill, so the outline sits on top.
 */
package com.bytedance.edu.tutor.widget.skeleton

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

open class SolidBlockRenderer : SkeletonBlockRenderer() {

    override fun drawElement(canvas: Canvas, paint: Paint, elementRect: RectF) {
        // 画背景
        drawSolid(canvas, paint, elementRect)
        // 画描边
        drawStroke(canvas, paint, elementRect)
    }

    protected open fun drawSolid(canvas: Canvas, paint: Paint, elementRect: RectF) {
        // A transparent fill is skipped here, but drawElement still goes on to draw the stroke.
        if (fillColor == Color.TRANSPARENT) {
            return
        }
        val id = canvas.save()
        try {
            paint.style = Paint.Style.FILL
            paint.color = fillColor
            if (cornerRadius > 0f) {
                canvas.drawRoundRect(elementRect, cornerRadius, cornerRadius, paint)
            } else {
                canvas.drawRect(elementRect, paint)
            }
        } finally {
            canvas.restoreToCount(id)
        }
    }

    private fun drawStroke(canvas: Canvas, paint: Paint, elementRect: RectF) {
        withStroke { strokeColor, strokeWidth ->
            val id = canvas.save()
            try {
                paint.style = Paint.Style.STROKE
                paint.color = strokeColor
                paint.strokeWidth = strokeWidth

                // The stroke is centered on its path, so insetting by half its width keeps it
                // inside elementRect; a 6px stroke on a 200x100 rect traces from (3,3) to
                // (197,97).
                val offset: Float = strokeWidth / 2
                val l = elementRect.left
                val t = elementRect.top
                val r = elementRect.right
                val b = elementRect.bottom
                // The outline reuses the fill's corner radius unchanged even though its path is
                // inset.
                if (cornerRadius > 0f) {
                    canvas.drawRoundRect(
                        l + offset, t + offset,
                        r - offset, b - offset, cornerRadius, cornerRadius, paint
                    )
                } else {
                    canvas.drawRect(
                        l + offset, t + offset,
                        r - offset, b - offset, paint
                    )
                }
            } finally {
                canvas.restoreToCount(id)
            }
        }
    }
}
