/*
 * Draws a rounded rectangle filled with a linear gradient across the whole view. Gradient
 * endpoints are stored as fractions of the size and turned into pixels when a shader is built,
 * which happens in onSizeChanged and, once the view has a size, in setGradient; before the first
 * layout no bounds are set and onDraw draws nothing.
 */
package com.bytedance.edu.tutor.solution.exercise.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.brisabex.hippo.R

class ExerciseGradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var colors: IntArray = intArrayOf(Color.parseColor("#1AC87C"), Color.parseColor("#0DCAEB"))
    private var positions: FloatArray? = floatArrayOf(0f, 1f)
    /**
     * Fractions of width and height; the defaults run from top-right to bottom-left, so a 200 x
     * 100 view gets (200, 0) to (0, 100).
     */
    private var startPoint = PointF(1f, 0f)
    private var endPoint = PointF(0f, 1f)
    private var cornerRadius = 5f.dpToPx()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var gradient: LinearGradient? = null

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it,
                R.styleable.ExerciseGradientView
            )
            try {
                // The XML attribute is read as a dimension already in pixels, falling back to 5dp.
                cornerRadius = typedArray.getDimension(0, 5f.dpToPx())
            } finally {
                typedArray.recycle()
            }
        }
        resetShader()
    }

    // 设置渐变参数
    fun setGradient(
        colors: IntArray,
        positions: FloatArray?,
        startPoint: PointF,
        endPoint: PointF
    ) {
        this.colors = colors
        this.positions = positions
        this.startPoint = startPoint
        this.endPoint = endPoint
        resetShader()
        invalidate()
    }

    // 圆角半径设置
    fun setCornerRadius(radius: Float) {
        // Takes dp: 5 at density 2 becomes 10 px.
        cornerRadius = radius.dpToPx()
        invalidate()
    }

    private fun resetShader() {
        gradient = null
        // With no size yet no shader is built and onSizeChanged builds it later. Null positions
        // spread the colors evenly; otherwise positions must match colors in length.
        if (width > 0 && height > 0) {
            gradient = LinearGradient(
                width * startPoint.x, height * startPoint.y,
                width * endPoint.x, height * endPoint.y,
                colors, positions, Shader.TileMode.CLAMP
            ).also {
                paint.shader = it
            }
        }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // bounds is set only here, so onDraw relies on a size change having happened.
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        val x0 = w * startPoint.x
        val y0 = h * startPoint.y
        val x1 = w * endPoint.x
        val y1 = h * endPoint.y
        // The shader is rebuilt here because the gradient's endpoints depend on the measured
        // size.
        gradient = LinearGradient(
            x0, y0, x1, y1,
            colors, positions, Shader.TileMode.CLAMP
        ).also {
            paint.shader = it
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) return
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint) // 使用圆角绘制
    }

    private fun Float.dpToPx(): Float {
        return this * context.resources.displayMetrics.density
    }
}
