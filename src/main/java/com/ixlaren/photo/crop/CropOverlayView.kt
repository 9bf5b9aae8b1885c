/*
 * Draws a crop frame over an image and lets the user drag it. The rest of the view is dimmed, and
 * a border and corner and edge handle bitmaps mark the frame. CropWindow holds the rectangle and
 * its size limits, and the image extent comes from the eight values in imagePoints. Every build,
 * clamp, draw and drag step intersects that extent with the view. setInitialAttributeValues must
 * run before the first draw, because drawOverlay needs overlayPaint. setImagePoints then builds
 * the first window. Two optional animations change what is drawn: a 150 ms shrink-in drawn from
 * initRect while animating is true, and a repeating sweep of a bitmap clipped inside the window.
 */
package com.ixlaren.photo.crop

import android.animation.RectEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import com.bytedance.common.animator.ext.doOnCancel
import com.bytedance.common.animator.ext.doOnEnd
import com.bytedance.common.animator.ext.doOnStart
import com.bytedance.edu.tutor.tools.dpToPx
import com.ixlaren.photo.search.PhotoSearchFacade

import java.util.Arrays

class CropOverlayView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private val cropWindow = CropWindow()
    /**
     * Eight floats copied in by setImagePoints, or zeroed when it gets null. CropBitmapUtils
     * derives the image's left, top, right and bottom from them.
     */
    private val imagePoints = FloatArray(8)
    /**
     * Rebuilt from imagePoints by updateMovementBounds before each clamp and move, and passed to
     * the move handler as the limit area.
     */
    private val bounds = RectF()
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * Fractions of the image extent left empty on each side when no initial rectangle is set. For
     * example, 0.1 on a 1000 px wide extent leaves 100 px on each side and an 800 px window.
     */
    private var initialWidthRatio = 0f
    private var initialHeightRatio = 0f
    /**
     * Read in units that initCropWindow divides by cropWindow.scaleX and scaleY. It is used only
     * when both sides are positive.
     */
    val initialCropWindowRect = Rect()
    /**
     * Passed to createMoveHandler and used to enlarge cropTouchRect, so touches this far outside
     * the frame still count.
     */
    private var touchPadding = 0f
    private var touchTolerance = 0f
    /**
     * Passed to the move handler as its snap margin. It is set from options.borderThickness.
     */
    private var snapRadius = 0f
    /**
     * The setter rejects zero or negative values and does nothing when the value is unchanged. It
     * recomputes the ratio passed to every move, for example 4 and 3 give 1.333. Once initialized,
     * it rebuilds the window without animation.
     */
    var aspectRatioX = 0
        set(value) {
            if (value <= 0) {
                throw IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.")
            } else if (field != value) {
                field = value
                targetAspectRatio = aspectRatioX.toFloat() / aspectRatioY
                if (initialized) {
                    initCropWindow(false)
                    invalidate()
                }
            }
        }
    var aspectRatioY = 0
        set(value) {
            if (value <= 0) {
                throw IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.")
            } else if (field != value) {
                field = value
                targetAspectRatio = aspectRatioX.toFloat() / aspectRatioY
                if (initialized) {
                    initCropWindow(false)
                    invalidate()
                }
            }
        }
    private var targetAspectRatio = aspectRatioX.toFloat() / aspectRatioY
    /**
     * Becomes true only after initCropWindow finds an image extent of positive size. Until then,
     * reset, aspect-ratio changes and setInitialCropWindowRect do not rebuild the window.
     */
    private var initialized = false
    /**
     * Non-null only from a down event that hit the frame until the matching up or cancel.
     */
    private var moveHandler: CropWindowMoveHandler? = null
    private var borderPaint: Paint? = null
    private var fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Set by rotateImage. The scales and scaled sizes below describe this bitmap after it is
     * fitted to the window.
     */
    private var rotationBitmap: Bitmap? = null
    private var displayWidth = 0
    private var displayHeight = 0
    private var bitmapScaleX = 1f
    private var bitmapScaleY = 1f
    private var scaledWidth = 0f
    private var scaledHeight = 0f
    private val imageMatrix = Matrix()
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    private var moveGestureListener: CropMoveGestureListener? = null
    private var rotateAnimator: ValueAnimator? = null
    private var overlayPaint: Paint? = null
    /**
     * needInitAnimation must be true for initCropWindow to animate. animating is true while that
     * animator runs, and then all three draw methods use initRect instead of the window.
     */
    var needInitAnimation = false
    var animating = false

    /**
     * Holds the rectangle of the current frame of the shrink-in animation. setInitRect can also
     * set it directly.
     */
    private var initRect: Rect? = null

    /**
     * The handle bitmaps are decoded once, when the view is constructed, so each draw reuses them.
     */
    private val handleTopCenter =
        BitmapFactory.decodeResource(resources, 2131231047)
    private val handleBottomCenter =
        BitmapFactory.decodeResource(resources, 2131231044)
    private val handleRightCenter =
        BitmapFactory.decodeResource(resources, 2131231046)
    private val handleLeftCenter =
        BitmapFactory.decodeResource(resources, 2131231045)
    private val cornerTopLeftSmall =
        BitmapFactory.decodeResource(resources, 2131231839)
    private val cornerTopLeftLarge =
        BitmapFactory.decodeResource(resources, 2131231838)
    private val cornerBottomLeftSmall =
        BitmapFactory.decodeResource(resources, 2131231837)
    private val cornerBottomLeftLarge =
        BitmapFactory.decodeResource(resources, 2131231836)
    private val cornerTopRightSmall = BitmapFactory.decodeResource(
        resources,
        2131232305
    )
    private val cornerTopRightLarge =
        BitmapFactory.decodeResource(resources, 2131232304)
    private val cornerBottomRightSmall =
        BitmapFactory.decodeResource(resources, 2131232303)
    private val cornerBottomRightLarge =
        BitmapFactory.decodeResource(resources, 2131232302)

    var cropWindowRect: RectF
        get() {
            return cropWindow.getWindowRect()
        }
        set(value) {
            cropWindow.setWindowRect(value)
        }

    /**
     * Always returns the single companion tempTouchRect, which is shared by every instance and
     * overwritten on each call. A caller that keeps the result must copy it.
     */
    val cropTouchRect: RectF
        get() {
            val windowRectF = cropWindowRect
            val rectF = tempTouchRect

            rectF.apply {
                left = windowRectF.left - touchPadding
                top = windowRectF.top - touchPadding
                right = windowRectF.right + touchPadding
                bottom = windowRectF.bottom + touchPadding
            }

            return rectF
        }

    /**
     * Re-applies the size limits and image bounds to the current crop window.
     */
    fun refreshCropWindow() {
        // Reads the window, applies the size limits and image bounds, and writes the result back.
        val rect = cropWindowRect
        clampCropWindow(rect)
        cropWindowRect = rect
    }

    /**
     * Sets crop move gesture listener.
     *
     * @param listener The listener that observes the move gesture
     */
    fun setCropMoveGestureListener(listener: CropMoveGestureListener?) {
        this.moveGestureListener = listener
    }

    fun setInitRect(rect: Rect) {
        initRect = rect
    }

    /**
     * Sets the points bounding the image and the image size used by the crop window.
     *
     * @param imagePoints   the image points
     */
    fun setImagePoints(imagePoints: FloatArray?, imageWidth: Int, imageHeight: Int) {
        // Does nothing when the same points arrive again. The copy covers only the given length,
        // so a shorter array leaves the later entries unchanged, and the array must not hold more
        // than eight values.
        if (imagePoints == null || !Arrays.equals(this.imagePoints, imagePoints)) {
            if (imagePoints == null) {
                Arrays.fill(this.imagePoints, 0f)
            } else {
                System.arraycopy(imagePoints, 0, this.imagePoints, 0, imagePoints.size)
            }
            this.imageWidth = imageWidth
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            val cropRect = cropWindowRect
            // The window is built only while it is empty. Later point changes keep the window the
            // user has already adjusted.
            if (cropRect.width() == 0f || cropRect.height() == 0f) {
                initCropWindow(false)
            }
        }
    }

    /** Reset crop window to initial rectangle.  */
    fun resetCropWindow() {
        if(initialized){
            // Writes the scratch rectangle into the window first, then rebuilds it from the image
            // extent without animation.
            cropWindowRect = CropBitmapUtils.instance.scratchRectF
            initCropWindow(false)
            invalidate()
        }
    }

    /**
     * Sets the snap radius used while moving the crop window.
     *
     * @param radius the snap radius
     */
    fun setSnapRadius(radius: Float) {
        snapRadius = radius
    }

    /**
     * Sets limit boundaries of the crop window in the crop view.
     */
    fun setCropWindowLimits(minWidth: Float, minHeight: Float, maxWidth: Float, maxHeight: Float) {
        cropWindow.setTransform(minWidth, minHeight, maxWidth, maxHeight)
    }

    /**
     * Sets the initial crop window rectangle which the crop window initializes to.
     * Re-initializes the crop window if it is already initialized.
     *
     * @param rect the crop window rectangle
     */
    fun setInitialCropWindowRect(rect: Rect?) {
        // Null falls back to CropBitmapUtils' scratch rectangle. The rebuild passes animate =
        // true, so the shrink-in plays if needInitAnimation is set.
        initialCropWindowRect.set(rect ?: CropBitmapUtils.instance.scratchRect)

        if (initialized) {
            initCropWindow(true)
            invalidate()
        }
    }

    /** Set all initial attribute values from the given options  */
    fun setInitialAttributeValues(options: CropOptions) {

        cropWindow.updateBounds(options)

        // Sets the snap radius
        setSnapRadius(options.borderThickness)

        // Sets the touch radius around the crop window
        touchPadding = options.touchRadius
        touchTolerance = options.touchBorderRadius

        // Sets the values for the initial window size to the respective attributes
        initialWidthRatio = options.initialCropHorizontalPadding
        // These are the padding fractions initCropWindow uses when initialCropWindowRect is empty.
        initialHeightRatio = options.initialCropVerticalPadding

        // Border paint
        borderPaint = createStrokePaint(
            options.lineThickness,
            options.guidelineColor
        )

        // Overlay paint outside the crop window
        overlayPaint = createFillPaint(options.backgroundColor)
    }

    /**
     *  Init crop window bounds to be a centered rectangle with dimension from the given bitmap.
     */
    private fun initCropWindow(animate: Boolean) {
        // drawRotationBitmap draws with fillPaint, so its style is set here.
        fillPaint.style = Paint.Style.FILL

        // The limits are the image extent cut to the view. For example, an image spanning
        // -20..1100 in a 1080 px wide view gives 0..1080.
        val leftLimit = Math.max(CropBitmapUtils.instance.getRectLeft(imagePoints), 0f)
        val topLimit = Math.max(CropBitmapUtils.instance.getRectTop(imagePoints), 0f)
        val rightLimit = Math.min(
            CropBitmapUtils.instance.getRectRight(imagePoints),
            width.toFloat()
        )
        val bottomLimit = Math.min(
            CropBitmapUtils.instance.getRectBottom(imagePoints),
            height.toFloat()
        )

        // Returns without setting initialized when the extent is empty, for example when all
        // points are zero.
        if (rightLimit <= leftLimit || bottomLimit <= topLimit) {
            return
        }
        val rect = RectF()
        initialized = true

        val horizontalPadding = initialWidthRatio * (rightLimit - leftLimit)
        val verticalPadding = initialHeightRatio * (bottomLimit - topLimit)

        // Each offset is divided by the window scale. For example, leftLimit 50, an initial left
        // of 200 and scaleX 2 give rect.left = 150. The result is then cut to the limits.
        if (initialCropWindowRect.width() > 0 && initialCropWindowRect.height() > 0) {
            // Get the window rect from set values withing CropView
            rect.left = leftLimit + initialCropWindowRect.left / cropWindow.scaleX
            rect.top = topLimit + initialCropWindowRect.top / cropWindow.scaleY
            rect.right = rect.left + initialCropWindowRect.width() / cropWindow.scaleX
            rect.bottom = rect.top + initialCropWindowRect.height() / cropWindow.scaleY
            // Correct potential issues with the rectangle dimension
            rect.left = Math.max(leftLimit, rect.left)
            rect.top = Math.max(topLimit, rect.top)
            rect.right = Math.min(rightLimit, rect.right)
            rect.bottom = Math.min(bottomLimit, rect.bottom)
        } else {
            // Initialize crop window with the initial padding relative to the image.
            rect.left = leftLimit + horizontalPadding
            rect.top = topLimit + verticalPadding
            rect.right = rightLimit - horizontalPadding
            rect.bottom = bottomLimit - verticalPadding
        }
        // Bound window to image and minimum/maximum possible area
        clampCropWindow(rect)
        cropWindowRect = rect
        if (animate && needInitAnimation) {
            val roundRect = Rect()
            // roundOut gives the smallest integer rectangle that contains the float window, which
            // RectEvaluator needs.
            rect.roundOut(roundRect)
            animateInitialCropWindow(roundRect)
        }
    }

    private fun animateInitialCropWindow(rect: Rect) {
        // The animation starts from the target rectangle grown by 10 dp on each side and shrinks
        // to it over 150 ms. Each frame stores the value in initRect and redraws. The listeners
        // keep animating true only while it runs.
        val p = 10.dpToPx()
        val initSize = Rect(
            rect.left - p,
            rect.top - p,
            rect.right + p,
            rect.bottom + p
        )
        val evaluator = RectEvaluator()
        val ani = ValueAnimator.ofObject(evaluator, initSize, rect).apply {
            duration = 150
            addUpdateListener {
                initRect = (it.animatedValue as? Rect)
                invalidate()
            }
            doOnStart {
                animating = true
            }
            doOnEnd {
                animating = false
            }
            doOnCancel {
                animating = false
            }
        }
        ani.start()
    }

    /** Clamps the rectangle to the minimum/maximum size limits and to the image bounds.  */
    private fun clampCropWindow(rect: RectF) {

        // Grow the rectangle symmetrically to reach the minimum dimensions
        if (rect.width() < cropWindow.getMinDisplayWidth()) {
            val offset =
                (cropWindow.getMinDisplayWidth() - rect.width()) / 2
            rect.left -= offset
            rect.right += offset
        }
        if (rect.height() < cropWindow.getMinDisplayHeight()) {
            val offset =
                (cropWindow.getMinDisplayHeight() - rect.height()) / 2
            rect.top -= offset
            rect.bottom += offset
        }

        // Shrink the rectangle symmetrically to fit the maximum dimensions
        if (rect.width() > cropWindow.getMaxDisplayWidth()) {
            val offset =
                (rect.width() - cropWindow.getMaxDisplayWidth()) / 2
            rect.left += offset
            rect.right -= offset
        }
        if (rect.height() > cropWindow.getMaxDisplayHeight()) {
            val offset =
                (rect.height() - cropWindow.getMaxDisplayHeight()) / 2
            rect.top += offset
            rect.bottom -= offset
        }

        // Update the image bounds
        updateMovementBounds(rect)
        // Keep the window inside the image bounds and the view
        if (bounds.width() > 0 && bounds.height() > 0) {
            val leftLimit = Math.max(bounds.left, 0f)
            val topLimit = Math.max(bounds.top, 0f)
            val rightLimit = Math.min(bounds.right, width.toFloat())
            val bottomLimit = Math.min(bounds.bottom, height.toFloat())
            if (rect.left < leftLimit) {
                rect.left = leftLimit
            }
            if (rect.top < topLimit) {
                rect.top = topLimit
            }
            if (rect.right > rightLimit) {
                rect.right = rightLimit
            }
            if (rect.bottom > bottomLimit) {
                rect.bottom = bottomLimit
            }
        }
    }

    /**
     * Layers are drawn in order: the dimmed outside, then the border, then the handles. The sweep
     * bitmap is drawn last, and only while its animator runs.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawOverlay(canvas)
        drawBorder(canvas)
        drawHandles(canvas)
        if (rotateAnimator != null && rotateAnimator!!.isRunning) {
            drawRotationBitmap(canvas)
        }
    }

    /**
     * Returns [0] once moveCropWindow has added a window to cropRectMovingList, and an empty list
     * otherwise.
     */
    val adjustCropWindow: List<Int>
        get() {
            return mutableListOf<Int>().apply {
                if (cropRectMovingList.isNotEmpty()) {
                    add(0)
                }
            }
        }

    /**
     * Expresses the window edges as fractions of the image extent cut to the view. For example,
     * extent 0..1000 and window 250..750 give left 0.25 and right 0.75. The single entry has index
     * 0.
     */
    val radioRect: List<RectAndIndex>
        get() {
            val result = ArrayList<RectAndIndex>()

            val rectLeft = CropBitmapUtils.instance.getRectLeft(imagePoints)
                .coerceAtLeast(0f)
            val rectTop = CropBitmapUtils.instance.getRectTop(imagePoints)
                .coerceAtLeast(0f)
            val rectRight = CropBitmapUtils.instance.getRectRight(imagePoints)
                .coerceAtMost(width.toFloat())
            val rectBottom = CropBitmapUtils.instance.getRectBottom(imagePoints)
                .coerceAtMost(height.toFloat())

            val countWindow = rectRight - rectLeft
            val cropWindowHeight = rectBottom - rectTop

            cropWindow.apply {
                val top = (getWindowRect().top - rectTop) / cropWindowHeight
                val bottom = (getWindowRect().bottom - rectTop) / cropWindowHeight
                val left = (getWindowRect().left - rectLeft) / countWindow
                val right = (getWindowRect().right - rectLeft) / countWindow
                val radioRect = RectF(left, top, right, bottom)
                result.add(RectAndIndex(radioRect, 0))
            }
            return result
        }

    /**
     * The clip keeps the sweep bitmap inside the window. The update listener in rotateImage sets
     * imageMatrix, and save and restore undo the clip for later drawing.
     */
    private fun drawRotationBitmap(canvas: Canvas) {
        rotationBitmap?.let { bitmap ->
            canvas.save()
            val rect = cropWindowRect
            var left = rect.left
            var top = rect.top
            var right = rect.right
            var bottom = rect.bottom
            canvas.clipRect(left, top, right, bottom)
            canvas.drawBitmap(
                bitmap,
                imageMatrix,
                fillPaint
            )
            canvas.restore()
        }
    }

    /**
     * For -90 and 90 the window's width and height are swapped as the display size. The bitmap is
     * scaled so its width fills that display width, and the same factor is used vertically. For
     * example, a 400x300 window with type 0 and a 200x50 bitmap gives scale 2 and scaledHeight
     * 100.
     */
    fun rotateImage(type: Int) {
        val bitmap = BitmapFactory.decodeResource(context.resources, 2131231048)
        rotationBitmap = bitmap
        val rect = cropWindowRect
        when (type) {
            -90, 90 -> {
                displayWidth = rect.height().toInt()
                displayHeight = rect.width().toInt()
            }
            else -> {
                displayWidth = rect.width().toInt()
                displayHeight = rect.height().toInt()
            }
        }
        // If decoding returns null, the scales and sizes from the previous call stay in place.
        bitmap?.apply {
            val bitmapWidth = width
            val bitmapHeight = height
            val scaleX = displayWidth / bitmapWidth.toFloat()
            val scaleY = scaleX
            bitmapScaleX = scaleX
            bitmapScaleY = scaleY
            scaledHeight = bitmapHeight * scaleX
            scaledWidth = bitmapWidth * scaleX
        }
        // A running sweep is cancelled before the new animator replaces it.
        rotateAnimator?.apply {
            if (isRunning) {
                cancel()
            }
        }
        // Each range moves the bitmap from fully outside one side of the window to past the other.
        // With the example above, type 0 runs from -100 to 300 px downward.
        val rotateAnim = when (type) {
            -90 -> ValueAnimator.ofFloat(-scaledHeight, rect.width())
            90 -> ValueAnimator.ofFloat(rect.width(), -scaledHeight)
            else -> ValueAnimator.ofFloat(-scaledHeight, rect.height())
        }
        this@CropOverlayView.rotateAnimator = rotateAnim
        rotateAnim?.apply {
            addUpdateListener {
                val translateValue = it.animatedValue as Float
                val rect = cropWindowRect
                // The matrix is rebuilt on each frame: scale first, then rotate about the origin,
                // then move into place.
                imageMatrix.setScale(bitmapScaleX, bitmapScaleY)
                when (type) {
                    -90 -> {
                        // After a -90 rotation the bitmap spans x 0..scaledHeight and y
                        // -scaledWidth..0. Moving it to (left, bottom) sits it on the window's
                        // bottom-left, and the animated x then sweeps it left to right.
                        imageMatrix.postRotate(-90f, 0f, 0f)
                        imageMatrix.postTranslate(rect.left, rect.bottom)
                        imageMatrix.postTranslate(translateValue, 0f)
                    }
                    90 -> {
                        // After a 90 rotation the bitmap spans x -scaledHeight..0. The left +
                        // scaledHeight shift and vertical centring place it at the window's left,
                        // and the animated x, running from width down to -scaledHeight, sweeps it
                        // right to left.
                        imageMatrix.postRotate(90f, 0f, 0f)
                        imageMatrix.postTranslate(
                            rect.left + scaledHeight,
                            rect.centerY() - scaledWidth / 2
                        )
                        imageMatrix.postTranslate(translateValue, 0f)
                    }
                    else -> {
                        // Centred horizontally at the window top, then moved down by the animated
                        // value.
                        imageMatrix.postTranslate(rect.centerX() - scaledWidth / 2, rect.top)
                        imageMatrix.postTranslate(0f, translateValue)
                    }
                }
                // The infinite repeat count is applied from within the frame callback, so the
                // sweep keeps restarting until stopRotateAnimation cancels it.
                rotateAnimator?.setDuration(2000)
                rotateAnimator?.setRepeatCount(ValueAnimator.INFINITE)
                invalidate()
            }
        }
        rotateAnimator?.start()
    }

    /**
     * Listeners are removed before cancelling, so no further frame updates the matrix. Clearing
     * the field stops onDraw from drawing the bitmap.
     */
    fun stopRotateAnimation() {
        resetImageMatrix()
        rotateAnimator?.apply {
            if (isRunning) {
                removeAllUpdateListeners()
                removeAllListeners()
                cancel()
                rotateAnimator = null
                invalidate()
            }
        }
    }

    private fun resetImageMatrix() {
        imageMatrix.reset()
    }

    /** Draw the background overlay outside the cropping window  */
    private fun drawOverlay(canvas: Canvas) {
        // During the shrink-in the dimmed area follows the animated rectangle rather than the
        // stored window.
        val rect = if (animating && initRect != null) {
            RectF(initRect)
        } else {
            cropWindow.getWindowRect()
        }
        val rectLeft = CropBitmapUtils.instance.getRectLeft(imagePoints)
            .coerceAtLeast(0f)
        val rectTop = CropBitmapUtils.instance.getRectTop(imagePoints)
            .coerceAtLeast(0f)
        val rectRight = CropBitmapUtils.instance.getRectRight(imagePoints)
            .coerceAtMost(width.toFloat())
        val rectBottom = CropBitmapUtils.instance.getRectBottom(imagePoints)
            .coerceAtMost(height.toFloat())
        canvas.save()
        canvas.apply {
            // DIFFERENCE clipping removes the window from the fill, so only image area outside it
            // is dimmed. View area outside the image is left untouched.
            clipRect(rect, Region.Op.DIFFERENCE)
            // Draw rectangle
            drawRect(rectLeft, rectTop, rectRight, rectBottom, overlayPaint!!)
            restore()
        }
    }

    private fun drawBorder(canvas: Canvas) {
        val paint = borderPaint ?: return
        val lineThickness: Float = paint.strokeWidth
        // Draws rectangle
        val rect = if (animating && initRect != null) {
            RectF(initRect)
        } else {
            cropWindow.getWindowRect()
        }
        // Insetting by half the stroke keeps the whole stroke inside the rectangle, since strokes
        // are centred on the path. A 4 px line gives a 2 px inset.
        val offset: Float = lineThickness / 2
        rect.inset(offset, offset)
        canvas.drawRect(rect, paint)
    }

    /** Draw the cropping window handles  */
    private fun drawHandles(canvas: Canvas) {

        val contextResource = PhotoSearchFacade.context.resources
        // The 4 dp offset pushes each corner bitmap outward past the frame line.
        val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, contextResource.displayMetrics)

        val rect = if (animating && initRect != null) {
            RectF(initRect)
        } else {
            cropWindow.getWindowRect()
        }
        val limit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, contextResource.displayMetrics)
        val limitWidth = rect.width() < limit.toInt()
        val limitHeight = rect.height() < limit.toInt()
        // Large corner bitmaps are used only when both sides are at least 80 dp. A 60 dp wide
        // window gets the small set.
        val large = !(limitWidth || limitHeight)

        val topLeft = if (large) cornerTopLeftLarge else cornerTopLeftSmall
        // The top-left bitmap's width is used as the size of every corner, horizontally and
        // vertically, to place the other three corners.
        val width = topLeft.width.toFloat()
        canvas.drawBitmap(topLeft, rect.left - offset, rect.top - offset, Paint())

        val bottomLeft = if (large) cornerBottomLeftLarge else cornerBottomLeftSmall
        canvas.drawBitmap(bottomLeft, rect.left - offset, rect.bottom - width + offset, Paint())

        val topRight = if (large) cornerTopRightLarge else cornerTopRightSmall
        canvas.drawBitmap(topRight, rect.right - width + offset, rect.top - offset, Paint())

        val bottomRight = if (large) cornerBottomRightLarge else cornerBottomRightSmall
        canvas.drawBitmap(bottomRight, rect.right - width + offset, rect.bottom - width + offset, Paint())

        // The edge-centre handles appear only when that side is longer than 100 dp. Each is
        // centred on its edge using its own width or height.
        if (rect.width() > 100.dpToPx()) {
            // top
            canvas.drawBitmap(handleTopCenter, (rect.left + rect.right) / 2 - handleTopCenter.width / 2, rect.top - offset, Paint())
            // bottom
            canvas.drawBitmap(handleBottomCenter, (rect.left + rect.right) / 2 - handleBottomCenter.width / 2, rect.bottom, Paint())

        }
        if (rect.height() > 100.dpToPx()) {
            // left
            canvas.drawBitmap(handleLeftCenter, rect.left - offset, (rect.top + rect.bottom) / 2 - handleLeftCenter.height / 2, Paint())
            // right
            canvas.drawBitmap(handleRightCenter, rect.right, (rect.top + rect.bottom) / 2 - handleRightCenter.height / 2, Paint())
        }
    }

    /**
     * moveCropWindow adds cropWindow on each move. Being a set, it holds that window once.
     */
    var cropRectMovingList = mutableSetOf<CropWindow>()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var handled = false

        // A disabled view returns false and ignores the gesture.
        if (isEnabled) {

            when (event.action) {
                // Down returns true only when a handle was hit. Otherwise the platform sends no
                // further events of that gesture to this view.
                MotionEvent.ACTION_DOWN -> handled = onTouchDown(event.x, event.y)
                MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                    endCropWindowMove()
                    handled = true
                }
                MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                    endCropWindowMove()
                    handled = true
                }
                // Each move asks the parent not to intercept, so a scrolling parent does not take
                // the drag. Up and cancel release that request.
                MotionEvent.ACTION_MOVE -> {
                    moveCropWindow(event.x, event.y)
                    parent.requestDisallowInterceptTouchEvent(true)
                    handled = true
                }
                else -> {
                }
            }
        }
        return handled
    }

    private fun onTouchDown(x: Float, y: Float): Boolean {
        // Selects the best matching handle based on the touch locale.
        val handleId = cropWindow.createMoveHandler(x, y, touchPadding, touchTolerance)
        // Picks the closest side based on the x and y coordinates of a given touch event.
        moveHandler = handleId
        if (moveHandler != null) {
            invalidate()
        }
        return moveHandler != null
    }

    /**
     * The listener is told the handler's type once per gesture, at its end, and the handler is
     * then dropped.
     */
    private fun endCropWindowMove() {
        moveHandler?.let {
            dispatchMoveType(it.type)
            moveHandler = null
            invalidate()
        }
    }

    /** Moves the crop window with the active move handler.
     *
     * @param x the x value of the 2D vector of the move event
     * @param y the y value of the 2D vector of the move event
     */
    private fun moveCropWindow(x: Float, y: Float) {
        var needEdge = false
        moveHandler?.let { moveHandler ->

            val currentSnapRadius = snapRadius
            val rect = cropWindow.getWindowRect()

            // The bounds are refreshed first, so the move is limited by the current image extent.
            // The snap margin falls to 0 only when this reports an adjustment.
            if (updateMovementBounds(rect)) {
                needEdge = true
            }

            val snapMargin = if (!needEdge) currentSnapRadius else 0f

            // The handler changes rect in place. It is then written back to cropWindow, the window
            // is recorded as moved, and the view redraws.
            moveHandler.move(
                rect, x, y, bounds, imageWidth, imageHeight, snapMargin,
                false, targetAspectRatio
            )
            cropWindow.setWindowRect(rect)
            cropRectMovingList.add(cropWindow)
            invalidate()
        }
    }

    /** Updates the image bounds from the image points; never asks for an adjustment of the rectangle. */
    private fun updateMovementBounds(rect: RectF): Boolean {
        var shouldAdjust = false
        val leftLimit = CropBitmapUtils.instance.getRectLeft(imagePoints)
        val topLimit = CropBitmapUtils.instance.getRectTop(imagePoints)
        val rightLimit = CropBitmapUtils.instance.getRectRight(imagePoints)
        val bottomLimit = CropBitmapUtils.instance.getRectBottom(imagePoints)
        // Unlike initCropWindow, these bounds are not cut to the view. clampCropWindow cuts them
        // where it uses them.
        bounds.set(leftLimit, topLimit, rightLimit, bottomLimit)
        return shouldAdjust
    }

    /**
     * Dispatches the move type to the registered move gesture listener.
     *
     * @param type the move type to be dispatched
     */
    private fun dispatchMoveType(type: CropWindowMoveHandler.Type) {
        moveGestureListener?.onMoveTypeChanged(type)
    }

    /**
     * Receives the move type when each drag gesture ends.
     */
    interface CropMoveGestureListener {
        fun onMoveTypeChanged(type: CropWindowMoveHandler.Type)
    }

    companion object {
        /**
         * One rectangle shared by every instance and reused by cropTouchRect.
         */
        private val tempTouchRect = RectF()

        /** Create a filling paint  */
        fun createFillPaint(color: Int): Paint {
            return Paint().apply {
                isAntiAlias = true
                this.color = color
            }
        }

        /** Create a stroke paint, return null if the stroke width is not positive.  */
        fun createStrokePaint(strokeWidth: Float, color: Int): Paint? {
            // Returning null for a non-positive width lets drawBorder skip the border entirely.
            if (strokeWidth > 0) {
                return Paint().apply {
                    this.color = color
                    this.strokeWidth = strokeWidth
                    style = Paint.Style.STROKE
                    isAntiAlias = true
                }
            }
            return null
        }
    }
}
