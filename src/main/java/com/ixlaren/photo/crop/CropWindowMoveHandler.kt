/*
 * A handler is created per gesture, with the part found by getMoveType and the touch start. Each
 * move call then changes the caller's rect in place, relative to the last point seen. Moved edges
 * snap to nearby limits and are clamped to the limits and to the window's minimum display size.
 * With a fixed ratio, the other dimension is recomputed afterwards. The handler keeps only the
 * last touch point.
 */
package com.ixlaren.photo.crop

import android.graphics.RectF
import kotlin.math.abs

/**
 * Moves one crop window for one gesture: the touched corner, edge or the whole window follows the
 * finger, kept inside the image bounds and the window's size limits.
 */
class CropWindowMoveHandler(
    val type: Type,
    private val cropWindow: CropWindow?,
    touchX: Float,
    touchY: Float
) {
    enum class Type { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER }

    private var lastX = touchX
    private var lastY = touchY

    /**
     * Applies the move to [rect]. An edge within [snapMargin] of a bound snaps onto it. With
     * [fixedAspectRatio] the height follows the width by [aspectRatio].
     */
    fun move(
        rect: RectF, x: Float, y: Float, bounds: RectF, viewWidth: Int, viewHeight: Int,
        snapMargin: Float, fixedAspectRatio: Boolean, aspectRatio: Float
    ) {
        // An empty bounds falls back to the view size for right and bottom. Left and top are used
        // as given.
        val right = if (bounds.width() > 0) bounds.right else viewWidth.toFloat()
        val bottom = if (bounds.height() > 0) bounds.bottom else viewHeight.toFloat()
        val limits = RectF(bounds.left, bounds.top, right, bottom)
        // Without a crop window the minimum size is 0, so edges may meet.
        val minW = cropWindow?.getMinDisplayWidth() ?: 0f
        val minH = cropWindow?.getMinDisplayHeight() ?: 0f
        if (type == Type.CENTER) {
            // A whole-window drag clamps the delta so no side leaves the limits. Example: left at
            // 10 with limit 0 and a finger move of -25 gives dx -10.
            val dx = (x - lastX).coerceIn(limits.left - rect.left, limits.right - rect.right)
            val dy = (y - lastY).coerceIn(limits.top - rect.top, limits.bottom - rect.bottom)
            rect.offset(dx, dy)
            lastX = x
            lastY = y
            return
        }
        if (type == Type.LEFT || type == Type.TOP_LEFT || type == Type.BOTTOM_LEFT) {
            // Snaps within snapMargin of the limit, then keeps at least minW between the left and
            // right sides.
            rect.left = snap(x, limits.left, snapMargin).coerceIn(limits.left, rect.right - minW)
        }
        if (type == Type.RIGHT || type == Type.TOP_RIGHT || type == Type.BOTTOM_RIGHT) {
            rect.right = snap(x, limits.right, snapMargin).coerceIn(rect.left + minW, limits.right)
        }
        if (type == Type.TOP || type == Type.TOP_LEFT || type == Type.TOP_RIGHT) {
            rect.top = snap(y, limits.top, snapMargin).coerceIn(limits.top, rect.bottom - minH)
        }
        if (type == Type.BOTTOM || type == Type.BOTTOM_LEFT || type == Type.BOTTOM_RIGHT) {
            rect.bottom = snap(y, limits.bottom, snapMargin).coerceIn(rect.top + minH, limits.bottom)
        }
        if (fixedAspectRatio && aspectRatio > 0) {
            if (type == Type.TOP) {
                // Only a TOP drag derives the width from the new height. Example: ratio 2, left 0,
                // top 10, bottom 110 gives right 200.
                rect.right = (rect.left + rect.height() * aspectRatio).coerceAtMost(limits.right)
            }
            // Top-grabbed types move the top to fit the width, and all others move the bottom.
            // Example: a BOTTOM_RIGHT drag to width 300 with ratio 2 sets bottom to top + 150.
            if (type == Type.TOP || type == Type.TOP_LEFT || type == Type.TOP_RIGHT) {
                rect.top = (rect.bottom - rect.width() / aspectRatio).coerceAtLeast(limits.top)
            } else {
                rect.bottom = (rect.top + rect.width() / aspectRatio).coerceAtMost(limits.bottom)
            }
            // If clamping cut the height, the width shrinks to match. The left side moves for
            // left-grabbed types and the right side for the rest.
            val width = rect.height() * aspectRatio
            if (type == Type.LEFT || type == Type.TOP_LEFT || type == Type.BOTTOM_LEFT) {
                rect.left = rect.right - width
            } else {
                rect.right = rect.left + width
            }
        }
        lastX = x
        lastY = y
    }

    /**
     * Example: value 103 with bound 100 and margin 5 returns 100, while value 106 stays 106.
     */
    private fun snap(value: Float, bound: Float, margin: Float) = if (abs(value - bound) < margin) bound else value

    companion object {
        /** The part of [rect] that a touch at (x, y) grabs: corners first, then edges, then inside. */
        fun getMoveType(x: Float, y: Float, rect: RectF, slop: Float): Type? {
            // Slop is measured on each axis alone, and a corner needs both axes near. An edge hit
            // also needs the other coordinate within that side's span.
            val nearLeft = abs(x - rect.left) <= slop
            val nearRight = abs(x - rect.right) <= slop
            val nearTop = abs(y - rect.top) <= slop
            val nearBottom = abs(y - rect.bottom) <= slop
            return when {
                nearLeft && nearTop -> Type.TOP_LEFT
                nearRight && nearTop -> Type.TOP_RIGHT
                nearLeft && nearBottom -> Type.BOTTOM_LEFT
                nearRight && nearBottom -> Type.BOTTOM_RIGHT
                nearLeft && y in rect.top..rect.bottom -> Type.LEFT
                nearRight && y in rect.top..rect.bottom -> Type.RIGHT
                nearTop && x in rect.left..rect.right -> Type.TOP
                nearBottom && x in rect.left..rect.right -> Type.BOTTOM
                // Null means the touch is away from every edge and outside the rect, so no handler
                // is needed.
                rect.contains(x, y) -> Type.CENTER
                else -> null
            }
        }
    }
}
