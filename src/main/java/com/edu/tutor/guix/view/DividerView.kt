/*
 * Draws a dashed line through the middle of the view, horizontally or vertically. The constructor
 * reads the styled attributes once into one Paint, onDraw rebuilds a two-point path from the
 * current size, and setBgColor recolors that same Paint.
 */
package com.edu.tutor.guix.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.bytedance.edu.tutor.tools.DpUtils
import com.edu.tutor.guix.R

class DividerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

  companion object {
    @JvmField
    var horizontal = 0

    @JvmField
    var vertical = 1
  }

  private val paint: Paint
  private var orientation: Int = horizontal
  private val path: Path = Path()
  val views: MutableMap<Int, View> = mutableMapOf<Int, View>()

  init {
    // The getters below read by position in this array, so reordering it changes which attribute
    // each value comes from.
    val ta = context.theme.obtainStyledAttributes(attrs, intArrayOf(
        R.attr.dashthickness, R.attr.dashgap, R.attr.strokeWidth, R.attr.strokeColor, R.attr.orientation
    ), 0, 0)
    val dashThickness: Int
    val dashGap: Int
    val strokeWidth: Int
    val strokeColor: Int
    try {
      dashThickness = ta.getDimensionPixelSize(0, DpUtils.toPx(3))
      dashGap = ta.getDimensionPixelSize(1, DpUtils.toPx(0.5))
      // The default stroke width is 3 raw pixels, not dp.
      strokeWidth = ta.getDimensionPixelSize(2, 3)
      strokeColor = ta.getColor(3, Color.BLACK)
      orientation = ta.getInt(4, horizontal)
    } finally {
      ta.recycle()
    }

    paint = Paint()

    paint.isAntiAlias = true

    paint.color = strokeColor

    paint.style = Paint.Style.STROKE

    paint.strokeWidth = strokeWidth.toFloat()

    paint.strokeCap = Paint.Cap.ROUND

    // The first interval is the drawn length, so dashes come from dashgap (0.5dp default) and
    // spaces from dashthickness (3dp default).
    paint.pathEffect = DashPathEffect(floatArrayOf(dashGap.toFloat(), dashThickness.toFloat()), 0f)
  }

  fun setBgColor(color: Int) {
    paint.color = color
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    // Start from an empty path so earlier segments are not drawn again
    path.reset()
    // Any orientation value other than horizontal gives the vertical line.
    if (orientation == horizontal) {
      val dy = height * 0.5f
      path.moveTo(0F, dy)
      path.lineTo(width.toFloat(), dy)
      canvas.drawPath(path, paint)
    } else {
      val dx = width * 0.5f
      path.moveTo(dx, 0F)
      path.lineTo(dx, height.toFloat())
      canvas.drawPath(path, paint)
    }
  }
}
