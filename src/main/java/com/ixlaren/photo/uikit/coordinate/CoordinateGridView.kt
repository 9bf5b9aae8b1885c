/*
 * Draws a rule-of-thirds guide over whatever image the view holds: two horizontal and two vertical
 * lines that split it into three equal bands each way. Each line is stroked through a
 * linear-gradient shader that is transparent at both ends and solid in the middle, so the lines
 * fade toward the edges. All four lines share one paint, and its shader is replaced before each
 * draw.
 */
package com.ixlaren.photo.uikit.coordinate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.edu.tutor.guix.style.dpToPxFloat
import com.ixlaren.photo.uikit.R

class CoordinateGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val strokeWidth = 1.dpToPxFloat()
    private val lineColor = ActivityUtils.getAppContext().getColor(2131100326)

    private val paint: Paint by lazy {
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.color_848484)
            strokeWidth = 1.dpToPxFloat()
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制水平线
        for (i in 1..2) {
            // Integer division places the lines at height / 3 * i. For a height of 1000 that gives
            // y = 333 and 666. The colour is solid from a quarter to three quarters of the width
            // and fades to transparent at both ends.
            paint.shader = LinearGradient(
                0f, (height / 3 * i).toFloat(),
                width.toFloat(), (height / 3 * i).toFloat() + strokeWidth,
                intArrayOf(Color.TRANSPARENT, lineColor, lineColor, Color.TRANSPARENT),
                floatArrayOf(0f, 0.25f, 0.75f, 1f),
                Shader.TileMode.CLAMP
            )
            canvas.drawLine(
                0f, (height / 3 * i).toFloat(),
                width.toFloat(), (height / 3 * i).toFloat(),
                paint
            )
        }

        // 绘制垂直线
        for (i in 1..2) {
            // Vertical lines run from 80dp below the top to 80dp above the bottom. The gradient
            // spans that same range and is opaque only between 35% and 65% of it.
            paint.shader = LinearGradient(
                (width / 3 * i).toFloat(), 80.dpToPxFloat(),
                (width / 3 * i).toFloat() + strokeWidth, height - 80.dpToPxFloat(),
                intArrayOf(Color.TRANSPARENT, lineColor, lineColor, Color.TRANSPARENT),
                floatArrayOf(0f, 0.35f, 0.65f, 1f),
                Shader.TileMode.CLAMP
            )
            canvas.drawLine(
                (width / 3 * i).toFloat(), 80.dpToPxFloat(),
                (width / 3 * i).toFloat(), height - 80.dpToPxFloat(),
                paint
            )
        }
    }
}
