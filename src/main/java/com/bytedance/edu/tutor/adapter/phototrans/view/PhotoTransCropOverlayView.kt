/*
 * Draws the translation crop windows over a photo: each window keeps its rectangle in picture
 * coordinates as its display rect, and its on-screen window rectangle is that rectangle mapped
 * through displayMatrix. setDisplayRect stores the picture's on-screen rect and matrix, then
 * remaps all windows. initCropWindows builds the first rectangles, limits them to each window's
 * size range and maps them. onDraw shades the picture outside the current window, fills every
 * window and strokes its border. It does not take touches itself: the caller feeds gestures to
 * handleTouchInCrop. setInitialAttributeValues should run before expandCropHandlers so that added
 * windows get the crop options.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.utils.TutorLogger
import com.ixlaren.photo.crop.CropBitmapUtils
import com.ixlaren.photo.crop.CropOptions
import com.ixlaren.photo.crop.CropWindow
import com.ixlaren.photo.crop.CropOverlayView
import com.ixlaren.photo.crop.MultiCropOverlayView

class PhotoTransCropOverlayView(context: Context, attrs: AttributeSet?) : MultiCropOverlayView(context, attrs) {
    /**
     * Options saved by setInitialAttributeValues; they stay null until that runs and are then
     * applied to every window added by expandCropHandlers.
     */
    private var initialAttributes: CropOptions? = null
    /**
     * Becomes true on the first setDisplayRect call; until then constrainToHandler leaves
     * rectangles unchanged.
     */
    private var hasDisplayRect: Boolean = false
    /**
     * The window under the last ACTION_DOWN; it takes the touched fill and, when not selectable,
     * the touched border.
     */
    private var touchedHandler: CropWindow? = null
    /**
     * On-screen area of the picture and the only area shaded by drawBackground; it is all zero
     * until setDisplayRect, so nothing is shaded before then.
     */
    private val displayRect = RectF()
    /**
     * Maps picture coordinates to view coordinates; inverseMatrix is its cached inverse, used to
     * map size-corrected rectangles back.
     */
    private val displayMatrix = Matrix()
    private val inverseMatrix = Matrix()

    private val activeFillPaint = CropOverlayView.createFillPaint(ContextCompat.getColor(context, 2131100009))
    private val touchedFillPaint = CropOverlayView.createFillPaint(ContextCompat.getColor(context, 2131099775))
    private val touchedBorderPaint = CropOverlayView.createStrokePaint(dpToPxFloat(1), ContextCompat.getColor(context, 2131100010))

    /**
     * When false, the current window is neither cut out of the shading nor highlighted, and only
     * the touched window gets a distinct border.
     */
    var selectable = true

    // How the picture around the windows, the windows and their borders are painted; the base
    // overlay only strokes each window.
    private val mBackgroundPaint: Paint? = CropOverlayView.createFillPaint(0x66000000)
    private val mUnselectRectPaint = CropOverlayView.createFillPaint(0x1AFFFFFF)
    private val mSelectBorderPaint = CropOverlayView.createStrokePaint(dpToPxFloat(2), 0xFF3D7BFF.toInt())
    private val mUnSelectedBorderPaint = CropOverlayView.createStrokePaint(dpToPxFloat(1), 0xCCFFFFFF.toInt())
    private val borderRadius = dpToPxFloat(8)
    private val clipPath = Path()
    private var clickRectListener: ((Int) -> Unit)? = null

    fun setClickRectListener(listener: (Int) -> Unit) {
        clickRectListener = listener
    }

    /**
     * Makes the window at index the current one and tells the click listener its index.
     */
    fun setSelectRect(index: Int) {
        // The listener is called here by hand, so it fires for programmatic selections as well,
        // after the index is already applied.
        setSelectedRectIndexNoCallback(index)
        clickRectListener?.invoke(index)
    }

    override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
        drawBorders(canvas)
    }

    fun setDisplayRect(displayRect: RectF, matrix: Matrix) {
        hasDisplayRect = true
        // Skips remapping when both the rect and the matrix equal the stored ones by value, but
        // hasDisplayRect is set either way.
        if (this.displayRect != displayRect || displayMatrix != matrix) {
            this.displayRect.set(displayRect)
            displayMatrix.set(matrix)
            displayMatrix.invert(inverseMatrix)
            remapCropWindows()
        }
    }

    /**
     * Rebuilds each window rectangle from its picture-space display rect through the current
     * matrix and then redraws.
     */
    fun remapCropWindows() {
        cropWindowHandlers.forEach { handler ->
            var displayRect = handler.displayRect ?: return@forEach
            val windowRect = handler.getWindowRect()
            // The mapped display rect overwrites the fetched window rect before it is set back.
            displayMatrix.mapRect(windowRect, displayRect)
            handler.setWindowRect(windowRect)
        }
        invalidate()
    }

    override fun initCropWindows() {
        // The clamped bounds of the image points fix the default rectangle; for example a 0..1000
        // wide bound with a 0.1 horizontal ratio gives 100 px padding, so left 100 and right 900.
        val left = CropBitmapUtils.getRectLeft(mBoundsPoints).coerceAtLeast(0.0f)
        val top = CropBitmapUtils.getRectTop(mBoundsPoints).coerceAtLeast(0.0f)
        val right = CropBitmapUtils.getRectRight(mBoundsPoints).coerceAtMost(width.toFloat())
        val bottom = CropBitmapUtils.getRectBottom(mBoundsPoints).coerceAtMost(height.toFloat())
        val horizontalPadding = minitialHorizonCropWindowPaddingRatio * (right - left)
        val verticalPadding = minitialVerticalCropWindowPaddingRatio * (bottom - top)
        mInitialCropWindowRects.forEachIndexed { index, rect ->
            val rectF = RectF()
            // Initial rects that have no window at the same index are skipped.
            val handler = mCropWindowHandlers.getOrNull(index)
            handler?.let {
                // A non-empty initial rect is used as given; a rect with zero or negative width or
                // height falls back to the padded default.
                if (rect.width() > 0 && rect.height() > 0) {
                    rectF.set(rect)
                } else {
                    rectF.left = left + horizontalPadding
                    rectF.top = top + verticalPadding
                    rectF.right = right - horizontalPadding
                    rectF.bottom = bottom - verticalPadding
                }
                if (index in 0 until mCropWindowHandlers.size) {
                    // Size limits are applied in picture space before mapping, so the stored
                    // display rect and the on-screen window agree.
                    constrainToHandler(rectF, mCropWindowHandlers[index])
                }
                handler.setWindowRect(RectF().also { displayMatrix.mapRect(it, rectF) })
                handler.displayRect = rectF
                // Records each window's index, which links a window to the index used by
                // selection.
                cropWindowHandlerMap.put(handler, index)
            }
        }
        setInitializedCropWindow(true)
    }

    /**
     * Resizes a picture-space rect in place so its on-screen size falls within the window's min
     * and max, growing or shrinking evenly about the centre. For example, an on-screen width of 40
     * with a minimum of 100 gives a delta of 30, so left moves 30 left and right 30 right, for a
     * width of 100; a width of 500 with a maximum of 300 loses 100 on each side.
     */
    private fun constrainToHandler(rectF: RectF, handler: CropWindow) {
        if (hasDisplayRect) {
            val rect = RectF()
            displayMatrix.mapRect(rect, rectF)
            var update = false
            if (rect.width() < handler.getMinDisplayWidth()) {
                val delta = (handler.getMinDisplayWidth() - rect.width()) / 2
                rect.left -= delta
                rect.right += delta
                update = true
            }
            if (rect.height() < handler.getMinDisplayHeight()) {
                val delta = (handler.getMinDisplayHeight() - rect.height()) / 2
                rect.top -= delta
                rect.bottom += delta
                update = true
            }
            if (rect.width() > handler.getMaxDisplayWidth()) {
                val delta = (rect.width() - handler.getMaxDisplayWidth()) / 2
                rect.left += delta
                rect.right -= delta
                update = true
            }
            if (rect.height() > handler.getMaxDisplayHeight()) {
                val delta = (rect.height() - handler.getMaxDisplayHeight()) / 2
                rect.top += delta
                rect.bottom -= delta
                update = true
            }
            if (update) {
                // The corrected view rect is mapped back through the inverse only when something
                // changed, so an in-range rect is not rounded through two mappings.
                inverseMatrix.mapRect(rectF, rect)
            }
        }
    }

    private fun drawBackground(canvas: Canvas) {
        val left = displayRect.left
        val top = displayRect.top
        val right = displayRect.right
        val bottom = displayRect.bottom
        canvas.save()
        if (selectable) {
            val currentHandler = currentMoveCropHandler
            if (currentHandler != null) {
                val cropWindowRect = currentHandler.getWindowRect()
                if (cropWindowRect != null) {
                    clipPath.reset()
                    clipPath.addRoundRect(cropWindowRect, borderRadius, borderRadius, Path.Direction.CCW)
                    // DIFFERENCE clips out the rounded current window, so the shading covers the
                    // picture everywhere except inside the selected window.
                    canvas.clipPath(clipPath, Region.Op.DIFFERENCE)
                }
            }
        }
        mBackgroundPaint?.let {
            canvas.drawRect(left, top, right, bottom, it)
        }

        // The clip is dropped before the fills, so windows are not cut out from their own fill.
        canvas.restore()
        canvas.save()

        cropWindowHandlers.forEach { handler ->
            val paint = if (handler == touchedHandler) {
                touchedFillPaint
            } else if (handler == currentMoveCropHandler && selectable) {
                activeFillPaint
            } else {
                mUnselectRectPaint
            }
            canvas.drawRoundRect(handler.getWindowRect(), borderRadius, borderRadius, paint)
        }
        canvas.restore()
    }

    private fun drawBorders(canvas: Canvas) {
        canvas.save()
        cropWindowHandlers.forEach { handler ->
            val paint = if (selectable) {
                if (currentMoveCropHandler == handler) mSelectBorderPaint else mUnSelectedBorderPaint
            } else {
                if (touchedHandler == handler) touchedBorderPaint else mUnSelectedBorderPaint
            }
            paint?.let {
                // A stroke is centred on its path, so insetting by half its width keeps the whole
                // border inside the window; a 2 dp stroke is inset by 1 dp.
                val inset = it.strokeWidth / 2
                val rect = handler.getWindowRect()
                rect.inset(inset, inset)
                canvas.drawRoundRect(rect, borderRadius, borderRadius, it)
            }
        }
        canvas.restore()
    }
    fun handleTouchInCrop(event: MotionEvent?) {
        TutorLogger.debug("PHOTO_TRANS_TAG", "CropOverlayView handleTouchInCrop: action = ${event?.action}")
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // With overlapping windows the first in list order that contains the point wins; a
                // point outside every window clears the touched window.
                touchedHandler = cropWindowHandlers.firstOrNull { it.getWindowRect().contains(event.x, event.y) }
                invalidate()
            }
            // Move and other actions leave the touched window unchanged, and a null event matches
            // no branch.
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                touchedHandler = null
                invalidate()
            }
        }
    }

    /**
     * Only grows the window list: with 2 windows and totalSize 5 it adds 3, while a smaller or
     * equal totalSize does nothing.
     */
    fun expandCropHandlers(totalSize: Int) {
        TutorLogger.debug("PHOTO_TRANS_TAG", "expandCropHandler: totalSize = $totalSize")
        val currentSize = mCropWindowHandlers.size
        if (currentSize >= totalSize) return
        val addCount = totalSize - currentSize
        repeat(addCount) {
            mCropWindowHandlers.add(CropWindow().apply { updateBounds(initialAttributes) })
        }
    }


    override fun setInitialAttributeValues(options: CropOptions) {
        super.setInitialAttributeValues(options)
        initialAttributes = options
    }

    /**
     * Returning false leaves every touch unconsumed here; touch highlighting changes only through
     * handleTouchInCrop.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // do nothing
        return false
    }
}
