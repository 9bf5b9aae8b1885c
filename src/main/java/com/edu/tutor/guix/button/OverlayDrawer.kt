/*
 * Draws a translucent white rounded rectangle over given bounds, reusing one Paint across calls.
 */
package com.edu.tutor.guix.button

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * Overlay绘制器
 */
internal class OverlayDrawer {
  private var paint: Paint? = null
  fun drawOverlay(canvas: Canvas?, bounds: RectF, radius: Float) {
    // The Paint is created on the first call and reused afterwards, even when canvas is null and
    // nothing is drawn.
    if (paint == null) {
      paint = Paint(Paint.ANTI_ALIAS_FLAG)
      // #66ffffff is white at alpha 0x66, the same alpha of 102 that getOverlayColor applies.
      paint?.color = Color.parseColor("#66ffffff")
    }
    canvas?.drawRoundRect(bounds, radius, radius, paint!!)
  }
}
