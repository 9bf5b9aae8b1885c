/*
 * Draws a stroked outline made of two joined cubic Bézier curves, scaled to the view's current
 * size. The paint is configured once at construction, and its stroke width is set again in onDraw
 * from the laid-out width. The single path field is cleared and rebuilt on every draw.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.edu.tutor.guix.color.ThemeColors

class BezierView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint()
    private val path = Path()

    init {
        MethodCollector.i(46516)
        paint.color = ThemeColors.strokeColor()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = if (width < dpToPx(16)) dpToPxFloat(1.2) else dpToPxFloat(1.5) // 设置画笔宽度
        paint.isAntiAlias = true
        MethodCollector.o(46516)
    }

    override fun onDraw(canvas: Canvas) {
        MethodCollector.i(46662)
        super.onDraw(canvas)

        // 四周各留出 0.5 的边距
        val viewWidth = width - 0.5f
        val viewHeight = height - 0.5f
        val left = 0.5f
        val top = 0.5f
        // Start and end points are fractions of the span inside the 0.5 inset. For a 100 px square
        // view the span is 99, so the start is at x = 0.5 + 0.273 * 99 ≈ 27.5.
        val endPointStartX = left + (0.273f * (viewWidth - left))
        val endPointStartY = top + (0.169f * (viewHeight - top))
        val endPointEndX = left + (0.129f * (viewWidth - left))
        val endPointEndY = top + (0.214f * (viewHeight - top))
        // Width is only known after layout, so the 16 dp threshold is checked here. Views narrower
        // than 16 dp get a 1.2 dp stroke, and the rest get 1.5 dp.
        paint.strokeWidth = if (width < dpToPx(16)) dpToPxFloat(1.2) else dpToPxFloat(1.5) // 设置画笔宽度
        // The path is reused across frames. Without the reset, each draw would append another copy
        // of both curves.
        path.reset()
        path.moveTo(endPointStartX, endPointStartY)
        // Control points may fall outside the view, with y below top or x beyond viewWidth, which
        // bows the curve outward. For 100 px the end lands at about (81.5, 79.3).
        path.cubicTo(
            viewWidth - (0.254f * (viewWidth - left)),
            top - (0.211f * (viewHeight - top)),
            viewWidth + (0.245f * (viewWidth - left)),
            top + (0.367f * (viewHeight - top)),
            viewWidth - (0.182f * (viewWidth - left)),
            viewHeight - (0.204f * (viewHeight - top))
        )
        // The second curve runs from the first curve's end back to a point near the start, at
        // about (13.3, 21.7) for 100 px.
        path.cubicTo(
            left + (0.416f * (viewWidth - left)),
            viewHeight + (0.198f * (viewHeight - top)),
            left - (0.241f * (viewWidth - left)),
            viewHeight - (0.227f * (viewHeight - top)),
            endPointEndX,
            endPointEndY
        )

        canvas.drawPath(path, paint)
        MethodCollector.o(46662)
    }
}
