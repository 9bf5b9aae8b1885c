/*
 * Custom view that strokes one open curve built from two cubic Bézier segments, with every point
 * placed as a fraction of the view's size. onDraw rebuilds the shared arrowPath on each pass and
 * sets the stroke width from the current width before drawing with strokePaint.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.bytedance.edu.tutor.solution.R
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.dp
import com.edu.tutor.guix.style.dpF

class ArrowIconView(
  context: Context,
  attrs: AttributeSet? = null
) : View(context, attrs) {

  /**
   * Holds the color, stroke style and anti-aliasing; the stroke width set here is replaced on
   * every onDraw pass.
   */
  private val strokePaint = Paint().apply {
    color = ColorResolver.resolveColor(R.color.solution_arrow_stroke)
    style = Paint.Style.STROKE
    // 宽度小于 16dp 时使用 1.2dp 线宽，否则使用 1.5dp
    val desiredStroke = (if (width < 16.dp) 1.2 else 1.5).dpF
    strokeWidth = desiredStroke
    isAntiAlias = true
  }

  private val arrowPath = Path()

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // 绘制区域四边各内缩 0.5px
    val right = width - 0.5f
    val bottom = height - 0.5f
    // For a 40x40 view, right is 39.5 and drawWidth is 39, so startX is 0.5 + 39 * 0.273 ≈ 11.15.
    val drawWidth = right - 0.5f
    val drawHeight = bottom - 0.5f

    val startX = 0.5f + drawWidth * 0.273f
    val startY = 0.5f + drawHeight * 0.169f
    val endX = 0.5f + drawWidth * 0.129f
    val endY = 0.5f + drawHeight * 0.214f

    // 宽度小于 16dp 时使用 1.2dp 线宽，否则使用 1.5dp
    val desiredStroke = (if (width < 16.dp) 1.2 else 1.5).dpF
    strokePaint.strokeWidth = desiredStroke

    // 绘制路径
    arrowPath.reset()
    arrowPath.moveTo(startX, startY)
    // Some control points lie outside the inset box, for example controlY1 is above 0.5 and
    // controlX2 is past right.
    val controlX1 = right - drawWidth * 0.254f
    val controlY1 = 0.5f - drawHeight * 0.211f
    val controlX2 = right + drawWidth * 0.245f
    val controlY2 = 0.5f + drawHeight * 0.367f
    val cX1 = right - drawWidth * 0.182f
    val cY1 = bottom - drawHeight * 0.204f
    arrowPath.cubicTo(
      controlX1,
      controlY1,
      controlX2,
      controlY2,
      cX1,
      cY1
    )

    val controlX3 = 0.5f + drawWidth * 0.416f
    val controlY3 = bottom + drawHeight * 0.198f
    val controlX4 = 0.5f - drawWidth * 0.241f
    val controlY4 = bottom - drawHeight * 0.227f
    arrowPath.cubicTo(
      controlX3,
      controlY3,
      controlX4,
      controlY4,
      endX,
      endY
    )
    canvas.drawPath(arrowPath, strokePaint)
  }
}
