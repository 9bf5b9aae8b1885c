/*
 * Draws each crop window supplied by MultiCropOverlayView as a tappable piece and tracks which
 * pieces are picked, keyed by handler index rather than by window object. onDraw puts a picked or
 * unpicked icon at each window's center and a corner icon near its top-right, while the fill and
 * border hooks choose their paint from the same pick set. A gesture runs from onTouchDown, which
 * remembers the window hit, to onTouchUp, which either reports a corner tap through
 * onPieceSelected or toggles the pick and reports onPieceChecked. setPicked lets the caller
 * replace the whole pick set and redraw.
 */
package com.ixlaren.photo.note

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.util.AttributeSet
import com.bytedance.edu.tutor.tools.dpToPx
import com.ixlaren.photo.crop.CropWindow
import com.ixlaren.photo.crop.MultiCropOverlayView

class CropPickOverlayView(context: Context, attrs: AttributeSet?) :
    MultiCropOverlayView(context, attrs) {
    /**
     * Holds indices from getHandlerIndex, and getPickedWindowHandlers hands out this same mutable
     * set.
     */
    private val pickedWindowHandlers: MutableSet<Int> = HashSet()
    /**
     * Fill for unpicked windows; pickedPaint replaces it for picked ones in drawWindowFill.
     */
    private var normalPaint = paintHelper.createPaint(Color.parseColor("#1f000000"))
    private var pickedPaint = paintHelper.createPaint(Color.parseColor("#3364CE6E"))
    /**
     * Icons are decoded once at construction and drawn unscaled, centered by their pixel size.
     */
    private val unpickedIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_pick_unpick)
    private val cornerIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_crop)
    private val pickedIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_picked)

    /**
     * Stays null until setCropPickListener; taps still toggle picks but nothing is reported.
     */
    private var pickListener: PieceEditListener? = null

    /**
     * Window under the pointer at touch down; onTouchUp clears it at the end of every gesture.
     */
    private var touchedHandler: CropWindow? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        for (window in cropWindowHandlers) {
            // Pick state is looked up by index, so it follows whatever window currently has that
            // index.
            if (pickedWindowHandlers.contains(getHandlerIndex(window))) {
                // 绘制选中图标
                canvas.drawBitmap(
                    pickedIcon,
                    window.windowRect.centerX() - pickedIcon.width / 2,
                    window.windowRect.centerY() - pickedIcon.height / 2,
                    null
                )
            } else {
                // 绘制未选中图标
                canvas.drawBitmap(
                    unpickedIcon,
                    window.windowRect.centerX() - unpickedIcon.width / 2,
                    window.windowRect.centerY() - unpickedIcon.height / 2,
                    null
                )
            }

            // 绘制边角icon
            canvas.drawBitmap(
                cornerIcon,
                window.windowRect.right - cornerIcon.width - 4.dpToPx(),
                window.windowRect.top + 4.dpToPx(),
                null
            )
        }
    }

    /**
     * Fills every window with a rounded rect, so unpicked windows get a tint as well as picked
     * ones.
     */
    override fun drawWindowFill(canvas: Canvas) {
        for (window in cropWindowHandlers) {
            canvas.drawRoundRect(
                window.windowRect,
                borderRadius,
                borderRadius,
                if (pickedWindowHandlers.contains(getHandlerIndex(window))) pickedPaint else normalPaint
            )
        }
    }

    override fun drawWindowBorder(canvas: Canvas) {
        for (window in cropWindowHandlers) {
            // When mSelectBorderPaint is null, no window gets a border even if picked.
            val borderPaint = mSelectBorderPaint

            if (pickedWindowHandlers.contains(getHandlerIndex(window)) && borderPaint != null) {
                // draw select border
                val strokeWidth = borderPaint.strokeWidth
                val rect = window.windowRect
                // Insetting by half the stroke keeps the centered stroke inside the window edge
                // instead of half outside it.
                rect.inset(strokeWidth / 2, strokeWidth / 2)
                canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint)
            }
        }
    }

    /**
     * Empty override: this view draws nothing through this hook.
     */
    override fun drawWindowRect(canvas: Canvas, rect: RectF) {

    }

    /**
     * The loop does not stop at the first hit, so where windows overlap the last one in
     * cropWindowHandlers wins.
     */
    override fun onTouchDown(x: Float, y: Float): Boolean {

        for (window in cropWindowHandlers) {
            if (window.windowRect.contains(x, y)) {
                touchedHandler = window
            }
        }

        return touchedHandler != null
    }

    /**
     * Empty: movement between down and up has no effect in this view.
     */
    override fun onTouchMove(x: Float, y: Float) {
    }

    override fun onTouchUp(x: Float, y: Float) {
        val touchHandler = touchedHandler

        if (touchHandler != null) {
            val rect = touchHandler.windowRect
            // A tap only counts if released inside the same window it started in.
            if (rect.contains(x, y)) {
                // 右上角边角icon的点击区域
                val bounds = RectF(
                    rect.right - 20.dpToPx().toFloat(),
                    rect.top,
                    rect.right,
                    rect.top + 20.dpToPx().toFloat()
                )

                // The corner area is a 20dp square at the top-right; for a window with right edge
                // 300px at density 2 it spans x 260 to 300. A tap there opens the piece without
                // changing its pick state.
                if (bounds.contains(x, y)) {
                    // Looks the index up in cropWindowHandlerMap; if the window is missing there,
                    // no callback fires.
                    val index = cropWindowHandlerMap[touchedHandler]
                    index?.let {
                        pickListener?.onPieceSelected(it)
                    }
                } else {
                    // Toggles membership, so a second tap on the same window unpicks it.
                    if (pickedWindowHandlers.contains(getHandlerIndex(touchHandler))) {
                        pickedWindowHandlers.remove(getHandlerIndex(touchHandler))
                    } else {
                        pickedWindowHandlers.add(getHandlerIndex(touchHandler))
                    }
                    val index = cropWindowHandlerMap[touchedHandler]
                    if (index != null) {
                        // Reports the state after the toggle, so true means the piece is now
                        // picked.
                        pickListener?.onPieceChecked(index, pickedWindowHandlers.contains(getHandlerIndex(touchHandler)))
                    }
                    invalidate()
                }
            }
        }
        // Cleared whatever the outcome, so the next gesture starts with no window held.
        touchedHandler = null
    }

    fun setCropPickListener(listener: PieceEditListener) {
        this.pickListener = listener
    }

    fun getPickedWindowHandlers(): Set<Int> {
        return pickedWindowHandlers
    }

    /**
     * Replaces the set instead of merging, and the indices are not checked against the current
     * windows.
     */
    fun setPicked(pickedIndexSet: Set<Int>) {
        pickedWindowHandlers.clear()
        pickedWindowHandlers.addAll(pickedIndexSet)

        invalidate()
    }
}
