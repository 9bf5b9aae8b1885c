/*
 * Draws a block whose fill is a vertical two-color gradient, and falls back to the plain solid
 * fill when either color is transparent. applyAttributes must run before setSize, because setSize
 * builds the shader from startColor and endColor. The outline from SolidBlockRenderer is still
 * drawn over the gradient.
 */
package com.bytedance.edu.tutor.widget.skeleton

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

class GradientBlockRenderer : SolidBlockRenderer() {
    var startColor: Int = Color.TRANSPARENT
    var endColor: Int = Color.TRANSPARENT
    private var gradientShader: Shader? = null

    override fun applyAttributes(attrs: BlockAttributes) {
        super.applyAttributes(attrs)
        startColor = attrs.gradientStart
        endColor = attrs.gradientEnd
    }

    override fun setSize(width: Int, height: Int) {
        super.setSize(width, height)
        // The shader spans y from 0 to height, which matches bounds that always start at the
        // origin; it is rebuilt on every size change because its length depends on height.
        gradientShader = if (startColor != Color.TRANSPARENT && endColor != Color.TRANSPARENT) {
            LinearGradient(
                0f,
                0f,
                0f,
                height.toFloat(), // 从顶部 (0,0) 到底部 (0, height)
                intArrayOf(startColor, endColor),
                null, // 使用均匀的位置分布
                Shader.TileMode.CLAMP
            )
        } else {
            null
        }
    }

    override fun drawSolid(canvas: Canvas, paint: Paint, elementRect: RectF) {
        // With a shader the fill ignores fillColor, so a transparent fillColor still paints the
        // gradient.
        if (gradientShader != null) {
            paint.style = Paint.Style.FILL
            // The shader is cleared again after the fill, so setting it here affects only this fill.
            paint.shader = gradientShader
            val id = canvas.save()
            try {
                if (cornerRadius > 0f) {
                    canvas.drawRoundRect(elementRect, cornerRadius, cornerRadius, paint)
                } else {
                    canvas.drawRect(elementRect, paint)
                }
            } finally {
                paint.shader = null
                canvas.restoreToCount(id)
            }
        } else {
            super.drawSolid(canvas, paint, elementRect)
        }
    }
}
