package com.edu.tutor.guix.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.brisabex.hippo.R
import com.bytedance.frameworks.apm.trace.MethodCollector
import kotlin.math.cos
import kotlin.math.sin

class GradientTextView : AppCompatTextView {
    private var colors = intArrayOf(Color.BLACK, Color.BLACK) // 默认颜色
    private var positions: FloatArray? = null
    private var centerX = 0.5f
    private var centerY = 0.5f
    private var angle = 0f

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        MethodCollector.i(1189)
        MethodCollector.o(1189)
    }

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(
        context,
        attrs,
        defStyle
    ) {
        MethodCollector.i(801)
        if (attrs != null) {
            // Indices read below follow this array's order: 0 angle, 1 centerX, 2 centerY, 3
            // colors, 4 positions.
            val typedArray = context.obtainStyledAttributes(
                attrs, intArrayOf(
                    R.attr.angle,
                    R.attr.centerX,
                    R.attr.centerY,
                    R.attr.colors,
                    R.attr.positions
                ), 0, 0
            )
            val colorsStr = typedArray.getString(3)
            val positionsStr = typedArray.getString(4)
            if (!colorsStr.isNullOrEmpty()) {
                // Colors are comma-separated, such as "#FF0000, #0000FF". A malformed entry makes
                // parseColor throw, which fails inflation.
                colors = colorsStr.split(",").map { Color.parseColor(it.trim()) }.toIntArray()
            }
            if (!positionsStr.isNullOrEmpty()) {
                // If given, positions must have as many entries as colors, or LinearGradient
                // throws. When left null, the colors are spread evenly.
                positions =
                    positionsStr.split(",").map { it.trim().toFloat() }.toFloatArray()
            }
            centerX = typedArray.getFloat(1, 0.5f)
            centerY = typedArray.getFloat(2, 0.5f)
            angle = typedArray.getFloat(0, 0f)
            typedArray.recycle()
        }
        MethodCollector.o(801)
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        MethodCollector.i(983)
        super.onLayout(changed, left, top, right, bottom)
        // The gradient is rebuilt only when the bounds change or setAngle is called, not when only
        // the text changes.
        if (changed) {
            updateGradient()
        }
        MethodCollector.o(983)
    }

    private fun updateGradient() {
        MethodCollector.i(1082)
        if (width == 0 || height == 0 || layout == null) {
            // 尚未完成布局时不处理
            MethodCollector.o(1082)
            return
        }
        // 获取文字实际占据的宽度
        val lineLeft = layout.getLineLeft(0)
        val lineWidth = layout.getLineRight(0) - lineLeft
        if (lineWidth <= 0) {
            // Empty text has no width, so the shader is cleared and the text draws in its plain
            // color.
            paint.shader = null
            invalidate()
            MethodCollector.o(1082)
            return
        }
        // 计算中心点（支持自定义centerX/centerY）
        val centerXPos = lineLeft + lineWidth * centerX
        val centerYPos = height * centerY
        // 计算渐变方向向量（基于角度）
        val angleRad = Math.toRadians(angle.toDouble())
        // Example: lineLeft 10, width 100, centerX 0.5 and angle 0 give center 60, start 10 and
        // end 110, so the gradient spans exactly the first line. Angle 90 makes it vertical, 50px
        // above and below the center.
        val dx = (lineWidth / 2) * cos(angleRad).toFloat()
        val dy = (lineWidth / 2) * sin(angleRad).toFloat()
        // 计算渐变的起始和结束点（基于中心点）
        val startX = centerXPos - dx
        val startY = centerYPos - dy
        val endX = centerXPos + dx
        val endY = centerYPos + dy
        // 创建渐变
        val gradient = LinearGradient(
            startX, startY, endX, endY,
            colors, positions, Shader.TileMode.CLAMP
        )
        // Beyond the start and end points, CLAMP repeats the edge colors.
        paint.shader = gradient
        invalidate()
        MethodCollector.o(1082)
    }

    fun setAngle(newAngle: Float) {
        MethodCollector.i(1119)
        angle = newAngle
        updateGradient()
        MethodCollector.o(1119)
    }
}
