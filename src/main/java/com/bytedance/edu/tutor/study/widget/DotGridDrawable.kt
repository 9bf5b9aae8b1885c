/*
 * Paints a grid of filled circles centred inside the drawable's bounds. onBoundsChange works out
 * how many dots fit along each axis and the leading offset that centres the grid, and stores
 * columns, rows and offsets in fields. draw only reads that state, so nothing is painted until
 * bounds have been set. Alpha and colour filter go straight to the single paint that every dot
 * shares.
 */
package com.bytedance.edu.tutor.study.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.bytedance.lynx.webview.util.Logger2
import com.edu.tutor.guix.style.UiUtils

class DotGridDrawable(
    @ColorInt private val dotColor: Int,
    private val dotRadius: Float = UiUtils.dpToPxFloat(2),
    private val padding: Int = UiUtils.dpToPx(2),
    private val gap: Int = UiUtils.dpToPx(36),
) : Drawable() {
    private val dotPaint: Paint = Paint().apply {
        color = dotColor
        style = Paint.Style.FILL
    }
    private var offsetX = 0f
    private var offsetY = 0f
    private var columns = 0
    private var rows = 0

    override fun draw(canvas: Canvas) {
        // Each dot takes a square cell of two paddings plus twice the radius truncated to Int, and
        // cells are separated by gap pixels.
        val dotSize = padding * 2 + dotRadius.toInt() * 2
        for (i in 0 until columns) {
            // Centre of cell i, for example with dotSize 8, gap 72 and offsetX 0, column 1 lands
            // at 1.5 * 8 + 72 = 84.
            val x = offsetX + (i + 0.5f) * dotSize + i * gap
            for (j in 0 until rows) {
                val y = offsetY + (j + 0.5f) * dotSize + j * gap
                Logger2.i("DotView", "draw: $x, $y")
                canvas.drawCircle(x, y, dotRadius, dotPaint)
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        dotPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        dotPaint.colorFilter = colorFilter
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        val widthRaw = bounds.width()
        val heightRaw = bounds.height()
        fun computeSpan(rawSize: Int, raw0: Float): Pair<Int, Float> {
            val dotSize = padding * 2 + dotRadius.toInt() * 2
            // Fits one cell, then as many cell-plus-gap steps as remain, for example (200 - 8)
            // floorDiv 80 + 1 = 3; a size smaller than one cell gives 0 or less, so draw skips
            // that axis.
            val capacity = Math.floorDiv(rawSize - dotSize, dotSize + gap) + 1
            // The leftover space is halved with integer division before the bounds origin is
            // added, for example (200 - 24 - 144) / 2 = 16.
            val offset = raw0 + (rawSize - capacity * dotSize - (capacity - 1) * gap) / 2
            return capacity to offset
        }

        // Columns come from the width and rows from the height, each storing its centring offset
        // as a side effect.
        this.columns = computeSpan(widthRaw, bounds.left.toFloat()).also { this.offsetX = it.second }.first
        this.rows = computeSpan(heightRaw, bounds.top.toFloat()).also { this.offsetY = it.second }.first
        Logger2.i("onBoundsChange", "bound: $bounds, $columns, $rows, $offsetX, $offsetY")
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
