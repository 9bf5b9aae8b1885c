/*
 * Draws an inline image centred on the line's text rather than sitting on the baseline, and draws
 * nothing when the bitmap behind it has been recycled.
 */
package com.bytedance.edu.tutor.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

open class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {
  override fun draw(
      canvas: Canvas,
      text: CharSequence?,
      start: Int,
      end: Int,
      x: Float,
      top: Int,
      y: Int,
      bottom: Int,
      paint: Paint
  ) {
    val b = drawable
    if (b is BitmapDrawable) {
      if (b.bitmap != null && b.bitmap.isRecycled) {
        return
      }
    }
    val fm = paint.fontMetricsInt
    // Midpoint between ascent and descent around baseline y, minus half of bounds.bottom. For
    // example, y=100, ascent=-40 and descent=10 give 85 before subtracting half of bounds.bottom.
    val transY = (y + fm.descent + y + fm.ascent) / 2 - b.bounds.bottom / 2.0f
    canvas.save()
    canvas.translate(x, transY)
    b.draw(canvas)
    canvas.restore()
  }
}
