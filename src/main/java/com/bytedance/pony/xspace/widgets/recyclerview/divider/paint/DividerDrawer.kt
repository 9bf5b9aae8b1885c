package com.bytedance.pony.xspace.widgets.recyclerview.divider.paint

import android.graphics.Canvas

/**
 * Represents an abstract divider drawer that can render a divider onto a canvas.
 */
interface DividerDrawer {
    /**
     * Draws the divider on the given [canvas] using the given [left], [top], [right], and [bottom] coordinates.
     * The [index] parameter is used to determine the position of the divider.
     */
    fun draw(canvas: Canvas, left: Int, top: Int, right: Int, bottom: Int, index: Int)
}
