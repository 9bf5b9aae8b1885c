package com.bytedance.pony.xspace.widgets.recyclerview.divider.paint

import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt

/**
 * A divider drawer that draws a solid color divider.
 */
class ColorDivider(@ColorInt color: Int) : DividerDrawer {
    // Lazily initialized paint instance for drawing divider
    private val paint by lazy {
        // The color is copied under another name so the assignment inside apply plainly targets
        // Paint's own color property.
        val paintColor = color
        Paint().apply {
            isAntiAlias = true  // Enable anti-aliasing for smoother edges
            style = Paint.Style.FILL  // Fill the rectangle area
            this.color = paintColor  // Set the color
        }
    }

    /**
     * Draws the divider as a colored rectangle
     * @param canvas Canvas to draw on
     * @param left Left coordinate
     * @param top Top coordinate
     * @param right Right coordinate
     * @param bottom Bottom coordinate
     */
    override fun draw(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int, index: Int) {
        // index is ignored, so every divider is the same solid rectangle. The Paint is built on
        // the first draw.
        canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
    }
}
