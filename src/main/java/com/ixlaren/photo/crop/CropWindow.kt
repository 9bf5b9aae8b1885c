/*
 * Keeps the crop rectangle, builds four corner hit areas and a center area around it, and turns a
 * touch point into the kind of drag it should start. setWindowRect is the only way the rectangle
 * changes, and it rebuilds every handle, so the handles always match the last rectangle set. Size
 * limits come from CropOptions through updateBounds and from setTransform's scale and offsets, and
 * the display getters swap axes when RotationHolder reports a sideways rotation. Handle sizes read
 * the minimum sizes, so bounds or scale changed later only take effect at the next setWindowRect.
 */
package com.ixlaren.photo.crop

import android.graphics.RectF
import com.edu.tutor.guix.style.UiUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

open class CropWindow {
    var displayRect: RectF? = null
    private var minWindowWidth: Float = 0f
    private var minWindowHeight: Float = 0f
    private var imageWidth: Float = 0f
    private var imageHeight: Float = 0f

    /**
     * Upper crop-result sizes from CropOptions, turned into window units by dividing by scale in
     * getMaxX and getMaxY.
     */
    private var maxWidth: Float = 0f
    private var maxHeight: Float = 0f

    /**
     * The current crop rectangle, kept private so its handles cannot drift out of step.
     */
    private val windowRect: RectF = RectF()

    /**
     * getWindowRect hands this single object out on every call, so each call overwrites what an
     * earlier caller holds.
     */
    private val scratchRect = RectF()

    var scaleX: Float = 1f
    var scaleY: Float = 1f

    private var cornerLength = UiUtils.dpToPxFloat(45)
    /**
     * Handles reach this far outside the window, so a touch just beyond an edge still hits a
     * corner or the center.
     */
    private var handleMargin = UiUtils.dpToPxFloat(15)

    var topLeftHandle = RectF()
    var topRightHandle = RectF()
    var bottomLeftHandle = RectF()
    var bottomRightHandle = RectF()
    var centerHandle = RectF()

    /**
     * A corner is cornerLength on a side once the window is more than twice that size; otherwise
     * it is half of the larger of the window size and the minimum size, e.g. width 60 with minimum
     * 80 gives 40.
     */
    private fun updateHandles(rect: RectF) {
        val handleWidth = if (rect.right - rect.left > cornerLength * 2) {
            cornerLength
        } else {
            (if (rect.right - rect.left > getMinWidth()) (rect.right - rect.left) else getMinWidth()) / 2
        }

        val handleHeight = if (rect.bottom - rect.top > cornerLength * 2) {
            cornerLength
        } else {
            (if (rect.bottom - rect.top > getMinHeight()) (rect.bottom - rect.top) else getMinHeight()) / 2
        }

        val left = rect.left - handleMargin
        val top = rect.top - handleMargin
        val right = rect.right + handleMargin
        val bottom = rect.bottom + handleMargin

        // Fresh RectF objects are assigned here, so a handle reference read before this call keeps
        // the old bounds.
        topLeftHandle = RectF(left, top, left + handleWidth, top + handleHeight)
        topRightHandle = RectF(right - handleWidth, top, right, top + handleHeight)
        bottomLeftHandle = RectF(left, bottom - handleHeight, left + handleWidth, bottom)
        bottomRightHandle = RectF(right - handleWidth, bottom - handleHeight, right, bottom)

        // The center area is the outer rectangle shrunk on each side by a quarter of the minimum
        // size, and it overlaps the corners; corners are tested first.
        centerHandle = RectF(
            left + getMinWidth() / 4, top + getMinHeight() / 4,
            right - getMinWidth() / 4, bottom - getMinHeight() / 4
        )
    }

    private val isCenterLocked: Boolean
        get() = false

    /**
     * The larger of the window minimum and the minimum result width in window units, e.g. result
     * 200 at scaleX 2 gives 100.
     */
    fun getMinWidth(): Float {
        return max(minWindowWidth, imageWidth / scaleX)

    }

    fun getMinHeight(): Float {
        return max(minWindowHeight, imageHeight / scaleY)
    }

    /**
     * The smaller of the offset on the matching axis (offsetY when sideways) and maxWidth divided
     * by scaleX.
     */
    fun getMaxX(): Float {
        val maxX = if (RotationHolder.isSideways) offsetY else offsetX
        return min(maxX, maxWidth / scaleX)
    }

    fun getMaxY(): Float {
        val maxY = if (RotationHolder.isSideways) offsetX else offsetY
        return min(maxY, maxHeight / scaleY)
    }

    /**
     * The four display getters swap width and height limits when the image is rotated by an odd
     * quarter turn.
     */
    fun getMinDisplayWidth(): Float {
        return if (RotationHolder.isSideways) {
            getMinHeight()
        } else {
            getMinWidth()
        }
    }

    fun getMinDisplayHeight(): Float {
        return if (RotationHolder.isSideways) {
            getMinWidth()
        } else {
            getMinHeight()
        }
    }

    fun getMaxDisplayWidth(): Float {
        return if (RotationHolder.isSideways) {
            getMaxY()
        } else {
            getMaxX()
        }
    }

    fun getMaxDisplayHeight(): Float {
        return if (RotationHolder.isSideways) {
            getMaxX()
        } else {
            getMaxY()
        }
    }

    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * Only stores the values; handles are not rebuilt until the next setWindowRect.
     */
    fun setTransform(offsetX: Float, offsetY: Float, scaleX: Float, scaleY: Float) {
        this.offsetX = offsetX
        this.offsetY = offsetY
        this.scaleX = scaleX
        this.scaleY = scaleY
    }

    /**
     * A null options leaves every earlier bound unchanged; the minimum result sizes feed
     * getMinWidth and getMinHeight.
     */
    fun updateBounds(options: CropOptions?) {
        options?.let {
            minWindowWidth = it.minCropWindowWidth.toFloat()
            minWindowHeight = it.minCropWindowHeight.toFloat()
            imageWidth = it.minCropResultWidth.toFloat()
            imageHeight = it.minCropResultHeight.toFloat()
            maxWidth = it.maxCropResultWidth.toFloat()
            maxHeight = it.maxCropResultHeight.toFloat()
        }
    }

    fun getWindowRect(): RectF {
        scratchRect.set(windowRect)
        return scratchRect
    }

    fun setWindowRect(rect: RectF) {
        windowRect.set(rect)
        updateHandles(windowRect)
    }

    /**
     * Returns null when the touch hits no handle or edge, so no drag starts.
     */
    fun createMoveHandler(x: Float, y: Float, ratio: Float, targetRadius: Float): CropWindowMoveHandler? {
        val type = getMoveType(x, y, ratio, targetRadius)
        return if (type != null) CropWindowMoveHandler(type, this, x, y) else null
    }

    fun getMoveType(x: Float, y: Float, ratio: Float, targetRadius: Float): CropWindowMoveHandler.Type? {
        val moveType: CropWindowMoveHandler.Type?
        // corner handles take precedence over edges and the center
        val cornerHandleType = getCornerHandleType(x, y)
        // Tests run in order: corners, then top, bottom, left and right edges, then the center.
        // With isCenterLocked false, an edge wins over the center where the two overlap.
        moveType = if (cornerHandleType != null) {
            return cornerHandleType
        } else if (isInCenterHandle(x, y) && isCenterLocked) {
            CropWindowMoveHandler.Type.CENTER
        } else if (EdgeTouchHelper.isOnHorizontalEdge(x, y, windowRect.left, windowRect.right, windowRect.top, targetRadius)) {
            CropWindowMoveHandler.Type.TOP
        } else if (EdgeTouchHelper.isOnHorizontalEdge(x, y, windowRect.left, windowRect.right, windowRect.bottom, targetRadius)) {
            CropWindowMoveHandler.Type.BOTTOM
        } else if (EdgeTouchHelper.isOnVerticalEdge(x, y, windowRect.left, windowRect.top, windowRect.bottom, targetRadius)) {
            CropWindowMoveHandler.Type.LEFT
        } else if (EdgeTouchHelper.isOnVerticalEdge(x, y, windowRect.right, windowRect.top, windowRect.bottom, targetRadius)) {
            CropWindowMoveHandler.Type.RIGHT
        } else if (isInCenterHandle(x, y) && !isCenterLocked) {
            CropWindowMoveHandler.Type.CENTER
        } else {
            null
        }
        return moveType
    }

    /**
     * Corner areas can overlap when the window is narrower than its minimum; the first match in
     * this order wins.
     */
    private fun getCornerHandleType(x: Float, y: Float): CropWindowMoveHandler.Type? {
        return when {
            bottomRightHandle.contains(x, y) -> CropWindowMoveHandler.Type.BOTTOM_RIGHT
            topLeftHandle.contains(x, y) -> CropWindowMoveHandler.Type.TOP_LEFT
            topRightHandle.contains(x, y) -> CropWindowMoveHandler.Type.TOP_RIGHT
            bottomLeftHandle.contains(x, y) -> CropWindowMoveHandler.Type.BOTTOM_LEFT
            else -> null
        }
    }

    private fun isInCenterHandle(x: Float, y: Float): Boolean {
        return centerHandle.contains(x, y)
    }

    /**
     * The distance to the edge is inclusive, but the span along the edge is exclusive, so exact
     * endpoints miss; e.g. y 105 with targetY 100 and radius 5 counts as on the edge.
     */
    companion object EdgeTouchHelper {
        fun isOnHorizontalEdge(x: Float, y: Float, left: Float, right: Float, targetY: Float, hotSpotRadius: Float): Boolean {
            return (x > left && x < right && abs(y - targetY) <= hotSpotRadius)
        }

        fun isOnVerticalEdge(x: Float, y: Float, targetX: Float, top: Float, bottom: Float, hotSpotRadius: Float): Boolean {
            return abs(x - targetX) <= hotSpotRadius && y > top && y < bottom
        }
    }
}
