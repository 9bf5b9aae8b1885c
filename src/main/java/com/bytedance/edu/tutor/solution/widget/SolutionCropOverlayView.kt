/*
 * Draws the dimmed mask, the outlines and the drag handles for a set of question crop windows over
 * a photo, and lets the user move or resize the selected window. Each window keeps a displayRect
 * in image space and a windowRect in view space. updateDisplayRect stores displayMatrix and its
 * inverse, and updateRects maps every displayRect forward through the matrix. Touches come only
 * through handleTouch, since onTouchEvent returns false. handleTouch sends events to onTouchDown,
 * onTouchMove and onTouchUp, which share a TouchMoveState, ask RectMoveListener before the first
 * move, and on release map windowRect back into displayRect through inverseMatrix.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.edu.tutor.guix.style.UiUtils
import com.ixlaren.photo.crop.CropBitmapUtils
import com.ixlaren.photo.crop.CropWindow
import com.ixlaren.photo.crop.CropWindowMoveHandler
import com.ixlaren.photo.crop.MultiCropOverlayView
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import kotlin.LazyThreadSafetyMode
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Selection is held in currentMoveHandler, and per-question metadata in cropInfo. Both are read by
 * every draw pass and by the touch handlers.
 */
class SolutionCropOverlayView constructor(context: Context, attrs: AttributeSet?) : MultiCropOverlayView(context, attrs) {
    /**
     * Set by a second pointer and cleared only by the next ACTION_DOWN. While it is true, every
     * ACTION_MOVE of the gesture is ignored.
     */
    private var isMultiTouch = false
    /**
     * The selected window, read and written by the base class through the two overrides below.
     * Null means no question is selected, so the whole image is dimmed.
     */
    private var currentMoveHandler: CropWindow? = null
    /**
     * Becomes true once a move passes touchSlop from the down point. It is cleared at the end of
     * every onTouchUp.
     */
    private var isDragging: Boolean = false
    /**
     * Holds the negated answer of RectMoveListener.canMove. It stays true until resetTouchState
     * runs.
     */
    private var isMoveBlocked = false
    /**
     * Non-null only when ACTION_DOWN landed on a move area of the selected window.
     */
    private var touchState: TouchMoveState? = null // 当前拖拽的状态
    internal var rectMoveListener: RectMoveListener? = null
    internal var windowSizeProvider: WindowSizeProvider? = null
    /**
     * Area where the image is shown, in view coordinates. It is the extent of the mask and the
     * outer bound for dragging.
     */
    private val displayRect = RectF()
    /**
     * Maps each window's displayRect to its windowRect. inverseMatrix maps the other way, and
     * updateDisplayRect keeps the pair in step.
     */
    private val displayMatrix = Matrix()
    private val inverseMatrix = Matrix()
    /**
     * Until updateDisplayRect has run once, clampToDisplayBounds leaves rects untouched.
     */
    private var hasDisplayRect = false
    /**
     * Keys are positions in getCropWindowHandlers(). Lookups use indexOf, so a handler that is not
     * in the list gets -1, and a missing key gives null info.
     */
    var cropInfo: Map<Int, CropWindowHandlerWrapper> = LinkedHashMap<Int, CropWindowHandlerWrapper>()
    private val cornerRadius = UiUtils.dpToPxFloat(5)
    /**
     * 16dp in pixels. A resize step that would make the width or height smaller than this is
     * undone.
     */
    private val minWindowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, PhotoSearchFacade.getContext().resources.displayMetrics).toInt()
    private val thinBorderPaint = createPaintWithStrokeWidth(UiUtils.dpToPxFloat(0.5), Color.parseColor("#80FFFFFF"))
    private val thickBorderPaint = createPaintWithStrokeWidth(UiUtils.dpToPxFloat(1.5), Color.WHITE)

    private val bitmapPaint by lazy(LazyThreadSafetyMode.NONE) { Paint() }

    /**
     * Index 0 holds the decoded image and indices 1..3 hold copies rotated by -90, -180 and -270
     * degrees. Both arrays stay empty until loadHandleBitmaps runs.
     */
    private val cornerBitmaps = arrayOfNulls<Bitmap>(4)
    private val edgeBitmaps = arrayOfNulls<Bitmap>(4)
    /**
     * 100dp in pixels. At density 3 this is 300px, so a window 250px wide gets no top or bottom
     * edge handle.
     */
    private val minHandleLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, PhotoSearchFacade.getContext().resources.displayMetrics).toInt()
    private var bizScene: CropBizScene = CropBizScene.Page_Search
    private var touchEnabled = true
    /**
     * Distance in pixels a finger must travel before a press counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Outline paint for questions whose correctState is Correcting. The outline is drawn in the
     * second pass of drawDimmedBackground.
     */
    private var correctingPaint = createPaint(resources.getColor(R.color.Lavender))

    override fun getCurrentMoveCropHandler(): CropWindow? {
        return currentMoveHandler
    }

    override fun setCurrentMoveCropHandler(cropWindowHandler: CropWindow?) {
        currentMoveHandler = cropWindowHandler
    }

    /**
     * Draw order matters: mask first, then outlines, then handles, so the handles sit on top.
     */
    override fun onDraw(canvas: Canvas) {
        drawDimmedBackground(canvas)
        drawBorders(canvas)
        drawHandles(canvas)
    }

    /**
     * The first pass paints the mask over displayRect and cuts holes with DIFFERENCE clips. The
     * second pass, skipped while dragging, outlines the unselected questions. Each pass wraps its
     * clips in save and restore so they do not leak into later drawing.
     */
    override fun drawDimmedBackground(canvas: Canvas) {
        // 蒙层：有选中题时镂空选中区域；否则整图铺底色
        var windowRect: RectF? = currentMoveCropHandler?.windowRect
        var windowLeft = displayRect.left
        var windowTop = displayRect.top
        var windowRight = displayRect.right
        var windowBottom = displayRect.bottom
        if (windowRect != null) {
            mBackgroundPaint?.setColor(resources.getColor(R.color.bgSolutionCropMask))
            canvas.save()
            // If the selection is not in the list, the index is -1 and current is null, so the
            // else branch below cuts a hole only for windowRect.
            val index = getCropWindowHandlers().indexOf(currentMoveCropHandler)
            val current = getCropInfoAt(index)
            val sibling = findSiblingInfo(index)
            if (current?.type == QuestionSearchType.MentalCalculation && !isDragInProgress()) {
                // 非拖拽 + 口算：只镂空当前选中子题
                val subRect = getSelectedSubRect()
                // When no selected sub-item is found, no hole is cut and the whole image stays
                // dimmed.
                if (subRect != null) {
                    canvas.clipPath(createRoundRectPath(subRect, cornerRadius), Region.Op.DIFFERENCE)
                }
            } else {
                // 拖拽或非口算：镂空当前题 + 同 piece 的另一题
                canvas.clipPath(createRoundRectPath(windowRect, cornerRadius), Region.Op.DIFFERENCE)
                sibling?.cropHandler?.windowRect?.let {
                    canvas.clipPath(createRoundRectPath(it, cornerRadius), Region.Op.DIFFERENCE)
                }
            }
            canvas.drawRect(windowLeft, windowTop, windowRight, windowBottom, mBackgroundPaint!!)
            canvas.restore()
        } else {
            mBackgroundPaint?.setColor(resources.getColor(R.color.bgLittleBack))
            canvas.drawRect(windowLeft, windowTop, windowRight, windowBottom, mBackgroundPaint!!)
        }

        // 拖拽中不画各题的框
        if (!isDragInProgress()) {
            // Every branch below ends with its own restore, which balances this save.
            canvas.save()
            // 按场景裁掉选中题，其余题画框（批改中的题用 correctingPaint）
            if (windowRect == null) {
                // With no selection, every question is outlined, and Correcting ones get
                // correctingPaint.
                for (handler in getCropWindowHandlers()) {
                    val info = getCropInfoAt(getCropWindowHandlers().indexOf(handler))
                    if (info?.correctState == QuestionCorrectStatus.Correcting) {
                        val rect = handler.windowRect
                        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, correctingPaint)
                        continue
                    }
                    val rect = handler.windowRect
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mUnselectRectPaint)
                }
                canvas.restore()
            } else {
                val index = getCropWindowHandlers().indexOf(currentMoveCropHandler)
                val current = getCropInfoAt(index)
                val sibling = findSiblingInfo(index)
                // For a mental-calculation question with a selected sub-item, no clip is applied,
                // so even the selected question gets an outline around its sub-item hole.
                if (current?.type == QuestionSearchType.MentalCalculation) {
                    val subRect = getSelectedSubRect()
                    if (subRect != null) {
                        for (handler in getCropWindowHandlers()) {
                            val info = getCropInfoAt(getCropWindowHandlers().indexOf(handler))
                            if (info?.correctState == QuestionCorrectStatus.Correcting) {
                                val rect = handler.windowRect
                                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, correctingPaint)
                                continue
                            }
                            val rect = handler.windowRect
                            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mUnselectRectPaint)
                        }
                        canvas.restore()
                    } else {
                        // With no selected sub-item, the whole selected window is clipped out and
                        // only the other questions are outlined.
                        canvas.clipPath(createRoundRectPath(windowRect, cornerRadius), Region.Op.DIFFERENCE)
                        val otherHandlers = getCropWindowHandlers().filter { it != currentMoveCropHandler }
                        for (handler in otherHandlers) {
                            val info = getCropInfoAt(getCropWindowHandlers().indexOf(handler))
                            if (info?.correctState == QuestionCorrectStatus.Correcting) {
                                val rect = handler.windowRect
                                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, correctingPaint)
                                continue
                            }
                            val rect = handler.windowRect
                            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mUnselectRectPaint)
                        }
                        canvas.restore()
                    }
                } else {
                    // The selected window and its same-piece sibling are both clipped out, and
                    // both are left out of the outline loop.
                    canvas.clipPath(createRoundRectPath(windowRect, cornerRadius), Region.Op.DIFFERENCE)
                    sibling?.cropHandler?.windowRect?.let {
                        canvas.clipPath(createRoundRectPath(it, cornerRadius), Region.Op.DIFFERENCE)
                    }
                    val otherHandlers = getCropWindowHandlers().filter {
                        it != currentMoveCropHandler && it != sibling?.cropHandler
                    }
                    for (handler in otherHandlers) {
                        val info = getCropInfoAt(getCropWindowHandlers().indexOf(handler))
                        if (info?.correctState == QuestionCorrectStatus.Correcting) {
                            val rect = handler.windowRect
                            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, correctingPaint)
                            continue
                        }
                        val rect = handler.windowRect
                        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mUnselectRectPaint)
                    }
                    canvas.restore()
                }
            }
        }
    }

    /** 是否正在拖拽且未被拦截。 */
    private fun isDragInProgress(): Boolean {
        return isDragging && !isMoveBlocked
    }

    fun setTouchEnable(enable: Boolean) {
        touchEnabled = enable
    }

    /**
     * Handles are drawn only in movable mode, for a selected window with a windowRect, and only
     * when its info is absent or allows modification.
     */
    private fun drawHandles(canvas: Canvas) {
        if (!movableMode) {
            return
        }
        val selectedWindow = currentMoveCropHandler ?: return
        val windowRect = selectedWindow.windowRect ?: return
        val currentInfo = getCropInfoAt(getCropWindowHandlers().indexOf(selectedWindow))
        if (currentInfo != null && !currentInfo.supportModify) {
            return
        }
        // A mental-calculation question shows its handles at alpha 178 (about 70% opacity) until a
        // move starts in the current gesture, then at full opacity.
        if (!(touchState != null && touchState!!.isMoveStarted) && currentInfo?.type == QuestionSearchType.MentalCalculation) {
            bitmapPaint.alpha = 178
        } else {
            bitmapPaint.alpha = 255
        }
        // Corner images are shifted 4dp outward so they straddle the window's corners.
        val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, PhotoSearchFacade.getContext().resources.displayMetrics)
        val firstCornerBitmap = cornerBitmaps[0]
        firstCornerBitmap?.let { bitmap ->
            val bitmapWidth = bitmap.width
            canvas.drawBitmap(bitmap, windowRect.left - offset, windowRect.top - offset, bitmapPaint)
            cornerBitmaps[1]?.let {
                canvas.drawBitmap(it, windowRect.left - offset, windowRect.bottom - bitmapWidth + offset, bitmapPaint)
            }
            cornerBitmaps[2]?.let {
                canvas.drawBitmap(it, windowRect.right - bitmapWidth + offset, windowRect.bottom - bitmapWidth + offset, bitmapPaint)
            }
            cornerBitmaps[3]?.let {
                canvas.drawBitmap(it, windowRect.right - bitmapWidth + offset, windowRect.top - offset, bitmapPaint)
            }
        }
        val horizontalHandle = edgeBitmaps[0]
        // Edge handles are drawn only if the unrotated image loaded. Index 0 is drawn at the left
        // edge, 1 at the bottom, 2 at the right and 3 at the top, each just outside the window.
        horizontalHandle?.let { bitmap ->
            if (windowRect.width() >= minHandleLength) {
                edgeBitmaps[1]?.let {
                    canvas.drawBitmap(it, windowRect.centerX() - it.width / 2, windowRect.bottom, bitmapPaint)
                }
                edgeBitmaps[3]?.let {
                    canvas.drawBitmap(it, windowRect.centerX() - it.width / 2, windowRect.top - it.height, bitmapPaint)
                }
            }
            if (windowRect.height() >= minHandleLength) {
                canvas.drawBitmap(bitmap, windowRect.left - bitmap.width, windowRect.centerY() - bitmap.height / 2, bitmapPaint)
                edgeBitmaps[2]?.let {
                    canvas.drawBitmap(it, windowRect.right, windowRect.centerY() - it.height / 2, bitmapPaint)
                }
            }
        }
    }

    /**
     * Only initCropWindows calls this, and only in movable mode. Each array is filled once,
     * guarded by its index 0.
     */
    private fun loadHandleBitmaps() {
        val matrix = Matrix()
        val options = BitmapFactory.Options()
        if (cornerBitmaps[0] == null) {
            val cornerSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                PhotoSearchFacade.getContext().resources.displayMetrics
            ).toInt()
            options.outHeight = cornerSize
            options.outWidth = cornerSize
            val cornerBitmap = BitmapFactory.decodeResource(resources, R.drawable.photo_crop_corner_handle, options)
            cornerBitmaps[0] = cornerBitmap
            for (i in 0..2) {
                // postRotate adds to the previous rotation, so loop passes 0, 1 and 2 produce -90,
                // -180 and -270 degrees.
                matrix.postRotate(-90f)
                cornerBitmaps[i + 1] = Bitmap.createBitmap(
                    cornerBitmap,
                    0,
                    0,
                    cornerBitmap.width,
                    cornerBitmap.height,
                    matrix,
                    true
                )
            }
        }
        if (edgeBitmaps[0] == null) {
            // Clears the -270 degree rotation left by the corner loop, so edge rotations also
            // start at zero.
            matrix.reset()
            options.outWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                PhotoSearchFacade.getContext().resources.displayMetrics
            ).toInt()
            options.outHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f,
                PhotoSearchFacade.getContext().resources.displayMetrics
            ).toInt()
            val edgeBitmap = BitmapFactory.decodeResource(resources, R.drawable.photo_crop_gesture_bg)
            edgeBitmaps[0] = edgeBitmap
            for (i in 0..2) {
                matrix.postRotate(-90f)
                edgeBitmaps[i + 1] = Bitmap.createBitmap(
                    edgeBitmap,
                    0,
                    0,
                    edgeBitmap.width,
                    edgeBitmap.height,
                    matrix,
                    true
                )
            }
        }
    }

    /**
     * Builds a new clockwise path on every call, one for each hole or clip in the draw passes.
     */
    fun createRoundRectPath(rectF: RectF, radius: Float): Path {
        return Path().apply {
            addRoundRect(rectF, radius, radius, Path.Direction.CW)
        }
    }

    /**
     * Marks the display as known even when nothing changed. Work is redone only when the rect or
     * the matrix differs by value.
     */
    fun updateDisplayRect(displayRect: RectF, matrix: Matrix) {
        hasDisplayRect = true
        if (this.displayRect != displayRect || this.displayMatrix != matrix) {
            this.displayRect.set(displayRect)
            this.displayMatrix.set(matrix)
            // Matrix.invert leaves inverseMatrix unchanged when the matrix cannot be inverted.
            this.displayMatrix.invert(this.inverseMatrix)
            updateRects()
        }
    }

    /**
     * Moves all three kinds of window (question, oral sub-question and sub-item) into view space
     * by mapping displayRect through displayMatrix. A window with a null displayRect keeps its
     * current windowRect.
     */
    fun updateRects() {
        // Logs at error level on every call.
        ALog.e("GestureCropImageView", "updateRect")
        for (handler in getCropWindowHandlers()) {
            val displayRectCopy = handler.displayRect ?: continue
            val windowRectCopy = handler.windowRect
            displayMatrix.mapRect(windowRectCopy, displayRectCopy)
            handler.setWindowRect(windowRectCopy)
        }
        // 口算子题与子项裁框同样按 displayMatrix 刷新 windowRect
        forEachInSelection(false) { info ->
            val displayRectCopy = info.displayRect ?: return@forEachInSelection
            val windowRectCopy = info.windowRect
            displayMatrix.mapRect(windowRectCopy, displayRectCopy)
            info.setWindowRect(windowRectCopy)
        }
        forEachSubWindow { info ->
            val displayRectCopy = info.displayRect ?: return@forEachSubWindow
            val windowRectCopy = info.windowRect
            displayMatrix.mapRect(windowRectCopy, displayRectCopy)
            info.setWindowRect(windowRectCopy)
        }
        invalidate()
    }

    /**
     * Cancels a gesture. onTouchUp calls this when the move was blocked.
     */
    fun resetTouchState() {
        isDragging = false
        isMoveBlocked = false
        touchState = null
        invalidate()
    }

    /**
     * Returns null unless the selection is a mental-calculation question with a current oral index
     * that has a window.
     */
    private fun getSelectedSubRect(): RectF? {
        val index = getCropWindowHandlers().indexOf(currentMoveCropHandler)
        val currentInfo = getCropInfoAt(index)
        if (currentInfo?.type != QuestionSearchType.MentalCalculation) {
            return null
        }
        val oralIndex = currentInfo.findCurrentOralIndex() ?: return null
        return currentInfo.oralCropWindowHandlers?.get(oralIndex)?.windowRect
    }

    override fun drawBorders(canvas: Canvas) {
        // 为每题画描边；批改中的题及已有子题的口算题跳过
        for (handler in getCropWindowHandlers()) {
            val info = getCropInfoAt(getCropWindowHandlers().indexOf(handler))
            if (info?.correctState == QuestionCorrectStatus.Correcting) continue
            if (info?.type == QuestionSearchType.MentalCalculation && (info.targetOralItem?.size ?: 0) > 0) continue
            if (handler == currentMoveCropHandler && !movableMode) {
                // 非 movable 模式下选中框用 mSelectBorderPaint
                // 内缩 strokeWidth/2，使描边落在 windowRect 之内
                if (mSelectBorderPaint != null) {
                    mSelectBorderPaint!!.strokeWidth.let { sw ->
                        val rect = handler.windowRect
                        rect.inset(sw / 2, sw / 2)
                        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mSelectBorderPaint!!)
                    }
                }
            } else {
                // 其余题在非拖拽时用 mUnSelectedBorderPaint
                if (mUnSelectedBorderPaint != null && !isDragInProgress()) {
                    mUnSelectedBorderPaint!!.strokeWidth.let { sw ->
                        val rect = handler.windowRect
                        rect.inset(sw / 2, sw / 2)
                        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mUnSelectedBorderPaint!!)
                    }
                }
            }
        }
    }

    /**
     * With isDragMode false, every oral window of every question is visited. With true, only the
     * windows reached through targetOralItem indices and findSubItemIndex are visited, skipping
     * null or negative results. The only caller passes false.
     */
    private fun forEachInSelection(isDragMode: Boolean, block: (CropWindow) -> Unit) {
        cropInfo.values.forEach { info ->
            if (!isDragMode) {
                info.oralCropWindowHandlers?.forEach { (_, win) ->
                    block(win)
                }
            } else {
                info.targetOralItem?.indices?.forEach { index ->
                    val subIdx = info.findSubItemIndex(index) ?: return@forEach
                    if (subIdx >= 0) info.oralCropWindowHandlers?.get(subIdx)?.let { block(it) }
                }
            }
        }
    }

    private fun forEachSubWindow(block: (CropWindow) -> Unit) {
        cropInfo.values.forEach { info ->
            info.subItemCropWindowHandlers?.forEach { (_, win) -> block(win) }
        }
    }

    // 查找同一 pieceIndex 下的另一题
    private fun findSiblingInfo(targetIndex: Int): CropWindowHandlerWrapper? {
        val targetInfo = getCropInfoAt(targetIndex) ?: return null
        val targetPiece = targetInfo.pieceIndex
        return when {
            targetPiece > -1 -> cropInfo.entries.firstOrNull { it.value.pieceIndex == targetPiece && it.key != targetIndex }?.value
            else -> null
        }
    }

    private fun getCropInfoAt(index: Int): CropWindowHandlerWrapper? {
        return cropInfo[index]
    }

    override fun initCropWindows() {
        // Bounds come from mBoundsPoints, clamped to the view so that defaults never extend past
        // it.
        var l = CropBitmapUtils.instance.getRectLeft(mBoundsPoints).coerceAtLeast(0f)
        var t = CropBitmapUtils.instance.getRectTop(mBoundsPoints).coerceAtLeast(0f)
        var r = CropBitmapUtils.instance.getRectRight(mBoundsPoints).coerceAtMost(width.toFloat())
        var b = CropBitmapUtils.instance.getRectBottom(mBoundsPoints).coerceAtMost(height.toFloat())

        val horizontalPaddingRatio = minitialHorizonCropWindowPaddingRatio * (r - l)
        val verticalPaddingRatio = minitialVerticalCropWindowPaddingRatio * (b - t)

        // A rect with positive size is used as given. Otherwise a default is inset by the padding
        // ratios: with bounds 0..1000 and a ratio of 0.1, the window spans 100..900. Indices
        // without a handler are skipped.
        for ((index, rect) in mInitialCropWindowRects.withIndex()) {
            val windowRect = RectF()
            val currentHandler = mCropWindowHandlers.getOrNull(index) ?: continue
            if (rect.width() > 0 && rect.height() > 0) {
                windowRect.set(rect)
            } else {
                windowRect.left = l + horizontalPaddingRatio
                windowRect.top = t + verticalPaddingRatio
                windowRect.right = r - horizontalPaddingRatio
                windowRect.bottom = b - verticalPaddingRatio
            }
            if (index in mCropWindowHandlers.indices) {
                // The rect is then grown or shrunk to the handler's size limits, and the result is
                // stored as both windowRect and displayRect.
                clampToDisplayBounds(windowRect, mCropWindowHandlers[index])
            }
            currentHandler.setWindowRect(windowRect)
            currentHandler.displayRect = windowRect
            // Records each handler's position for the base class.
            cropWindowHandlerMap[currentHandler] = index
        }
        setInitializedCropWindow(true)
        if (movableMode) {
            loadHandleBitmaps()
        }
    }

    /**
     * Works in view space. The rect is mapped forward, its width and height are changed
     * symmetrically about the centre, and it is mapped back through inverseMatrix only if
     * something changed. Example: width 40 with a minimum of 60 gives delta 10, so left-10 and
     * right+10 make 60. Max checks run after min checks, so max wins if the two conflict.
     */
    private fun clampToDisplayBounds(windowRect: RectF, handler: CropWindow) {
        if (!hasDisplayRect) {
            return
        }
        val scaledRect = RectF().also {
            displayMatrix.mapRect(it, windowRect)
        }
        var needScale = false
        if (scaledRect.width() < handler.getMinDisplayWidth()) {
            val delta = (handler.getMinDisplayWidth() - scaledRect.width()) / 2
            scaledRect.left -= delta
            scaledRect.right += delta
            needScale = true
        }
        if (scaledRect.height() < handler.getMinDisplayHeight()) {
            val delta = (handler.getMinDisplayHeight() - scaledRect.height()) / 2
            scaledRect.top -= delta
            scaledRect.bottom += delta
            needScale = true
        }
        if (scaledRect.width() > handler.getMaxDisplayWidth()) {
            val delta = (scaledRect.width() - handler.getMaxDisplayWidth()) / 2
            scaledRect.left += delta
            scaledRect.right -= delta
            needScale = true
        }
        if (scaledRect.height() > handler.getMaxDisplayHeight()) {
            val delta = (scaledRect.height() - handler.getMaxDisplayHeight()) / 2
            scaledRect.top += delta
            scaledRect.bottom -= delta
            needScale = true
        }
        if (needScale) {
            inverseMatrix.mapRect(windowRect, scaledRect)
        }
    }
    /**
     * Builds new CropWindows that are not registered with this view. A null list yields null, and
     * null entries are skipped, so keys keep list positions and can have gaps. Unlike
     * initCropWindows, the rects are not clamped.
     */
    fun createCropWindowMap(mInitialCropWindowRects: List<RectF?>?): Map<Int, CropWindow>? {
        var l = CropBitmapUtils.instance.getRectLeft(mBoundsPoints).coerceAtLeast(0f)
        var t = CropBitmapUtils.instance.getRectTop(mBoundsPoints).coerceAtLeast(0f)
        var r = CropBitmapUtils.instance.getRectRight(mBoundsPoints).coerceAtMost(width.toFloat())
        var b = CropBitmapUtils.instance.getRectBottom(mBoundsPoints).coerceAtMost(height.toFloat())
        mInitialCropWindowRects?.let { rectList ->
            val map =  mutableMapOf<Int, CropWindow>()
            for ((index, rect) in rectList.withIndex()) {
                rect ?: continue
                val windowRect = RectF()
                var mCropWindowHandler = CropWindow()
                val horizontalPaddingRatio = minitialHorizonCropWindowPaddingRatio * (r - l)
                val verticalPaddingRatio = minitialVerticalCropWindowPaddingRatio * (b - t)
                if (rect.width() > 0 && rect.height() > 0) {
                    windowRect.set(rect)
                } else {
                    windowRect.left = l + horizontalPaddingRatio
                    windowRect.top = t + verticalPaddingRatio
                    windowRect.right = r - horizontalPaddingRatio
                    windowRect.bottom = b - verticalPaddingRatio
                }
                mCropWindowHandler.setWindowRect(windowRect)
                mCropWindowHandler.displayRect = windowRect
                map[index] = mCropWindowHandler
            }
            return map
        }
        return null
    }

    fun refresh() {
        invalidate()
    }

    fun setBizScene(scene: CropBizScene) {
        bizScene = scene
    }

    /**
     * The caller must forward every event here, because onTouchEvent consumes nothing. Returns
     * false when touch is disabled. Disabling mid-gesture leaves touchState and isDragging as they
     * were until resetTouchState runs.
     */
    fun handleTouch(event: MotionEvent): Boolean {
        if (!touchEnabled) return false
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isMultiTouch = false
                onTouchDown(event)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                isMultiTouch = true
                // Writes the current view-space rect back into image space, so a later
                // updateDisplayRect with a new matrix maps the committed rect.
                currentMoveCropHandler?.let { win ->
                    val drect = win.displayRect
                    if (drect != null) {
                        // 捏合前 commit 当前 windowRect 到 displayRect
                        val w = win.windowRect
                        inverseMatrix.mapRect(drect, w)
                    }
                }
                // The second pointer is never consumed here. ACTION_POINTER_UP falls to else and
                // does not clear isMultiTouch.
                false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isMultiTouch) onTouchMove(event) else false
            }
            MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL -> onTouchUp(event)
            else -> false
        }
    }

    /**
     * Starts a gesture only in movable mode and only on a move area of the selected window. The
     * drag starts from a copy of windowRect.
     */
    private fun onTouchDown(event: MotionEvent): Boolean {
        if (!movableMode) return false
        currentMoveCropHandler?.let { handler ->
            val x = event.x
            val y = event.y
            val moveType = handler.getMoveType(x, y, mTouchRadius, touchBorderRadius)
            if (moveType != null) {
                // The limit is displayRect cut to 0..max of the provider. Example: displayRect
                // (-50,20,1200,1800) with max 1080x1920 gives (0,20,1080,1800).
                val limitRect = windowSizeProvider?.let { provider ->
                    RectF(
                        max(0f, displayRect.left),
                        max(0f, displayRect.top),
                        min(provider.getMaxWidth().toFloat(), displayRect.right),
                        min(provider.getMaxHeight().toFloat(), displayRect.bottom)
                    )
                } ?: RectF(displayRect)
                touchState = TouchMoveState(
                    moveType,
                    RectF(handler.windowRect),
                    limitRect,
                    x,
                    y
                )
            }
        }
        return touchState != null
    }

    /**
     * Returns true whenever a gesture exists, even while blocked, so moves keep being reported as
     * handled.
     */
    private fun onTouchMove(event: MotionEvent): Boolean {
        val moveState = touchState
        val handler = currentMoveCropHandler
        if (moveState != null && handler != null) {
            // 移动超过 touchSlop 才视为开始拖拽
            if (!isDragging) {
                // The slop is measured from the down point, because lastX and lastY stay there
                // until moveWindow first runs.
                isDragging = moveState.isBeyondTouchSlop(event.x, event.y)
            }
            if (isDragging && !moveState.isMoveStarted) {
                val index = getCropWindowHandlers().indexOf(handler)
                val currentInfo = getCropInfoAt(index)
                // The negation of canMove's result is stored as isMoveBlocked. With no listener, or no
                // info for this window, the move goes ahead. It is asked once per gesture, because
                // isMoveStarted is set right after.
                isMoveBlocked =
                    currentInfo?.let {
                        rectMoveListener?.canMove(it)?.not()
                    } ?: false
                moveState.isMoveStarted = true
            }
            if (isDragging && !isMoveBlocked) {
                moveState.moveWindow(event.x, event.y)
                // The moved copy becomes the handler's windowRect on every step. displayRect is
                // not updated until release or a second pointer.
                handler.windowRect = moveState.cropRect
                invalidate()
            }
        }
        return moveState != null
    }

    /**
     * A finished unblocked gesture commits windowRect into displayRect, and if a move started it
     * reports onRectReleased. A blocked gesture is reset instead.
     */
    private fun onTouchUp(event: MotionEvent): Boolean {
        val moveState = touchState
        val handler = currentMoveCropHandler
        if (moveState != null && !isMoveBlocked) {
            touchState = null
            handler?.let {
                // 拖拽释放时 commit windowRect 到 displayRect
                inverseMatrix.mapRect(it.displayRect, it.windowRect)
            }
            if (moveState.isMoveStarted) {
                val index = getCropWindowHandlers().indexOf(handler)
                val currentInfo = getCropInfoAt(index)
                currentInfo?.let { rectMoveListener?.onRectReleased(it) }
            }
            invalidate()
        } else if (isMoveBlocked) {
            resetTouchState()
        }
        // A press that never passed the slop is a tap. The last window in list order that contains
        // the point becomes selected, then the listener gets onTouchMoved with the tap position.
        // This runs only when the press began on the selected window's move area.
        if (moveState != null && !isDragging) {
            for (handler in getCropWindowHandlers()) {
                if (handler.windowRect.contains(event.x, event.y)) {
                    currentMoveCropHandler = handler
                }
            }
            invalidate()
            rectMoveListener?.onTouchMoved(event.x, event.y)
        }
        isDragging = false
        return moveState != null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Per-gesture drag state. cropRect is edited in place and lastX and lastY track the previous
     * finger position.
     */
    private inner class TouchMoveState(
        private val moveType: CropWindowMoveHandler.Type,
        val cropRect: RectF,
        private val limitRect: RectF,
        private var lastX: Float,
        private var lastY: Float
    ) {
        var isMoveStarted: Boolean = false
        fun isBeyondTouchSlop(nowX: Float, nowY: Float): Boolean {
            val dx = nowX - lastX
            val dy = nowY - lastY
            return sqrt(dx * dx + dy * dy) >= touchSlop
        }


        /**
         * Each step applies the delta since the last event. lastX and lastY advance even when a
         * step is undone, so a rejected part of the motion is lost and is not caught up later.
         */
        fun moveWindow(nowX: Float, nowY: Float) {
            val dx = nowX - lastX
            val dy = nowY - lastY
            lastX = nowX
            lastY = nowY
            // Translation is undone on an axis only when the rect is outside the limit and still
            // moving outward. Example: limit.left 0, left 5, dx -8 gives -3, so the step is undone
            // and left stays 5 rather than snapping to 0.
            if (moveType === CropWindowMoveHandler.Type.CENTER) {
                cropRect.offset(dx, dy)
                if (cropRect.left < limitRect.left && dx < 0f) {
                    cropRect.offset(-dx, 0f)
                } else if (cropRect.right > limitRect.right && dx > 0f) {
                    cropRect.offset(-dx, 0f)
                }
                if (cropRect.top < limitRect.top && dy < 0f) {
                    cropRect.offset(0f, -dy)
                } else if (cropRect.bottom > limitRect.bottom && dy > 0f) {
                    cropRect.offset(0f, -dy)
                }
                return
            }
            // Left and right edge types move only their own edge. A step is undone if the width
            // would fall below minWindowSize or the edge would leave the limit. Example:
            // minWindowSize 48, width 50, dx +5 on the left gives 45, so the step is undone.
            if (moveType === CropWindowMoveHandler.Type.LEFT || moveType === CropWindowMoveHandler.Type.TOP_LEFT || moveType === CropWindowMoveHandler.Type.BOTTOM_LEFT) {
                cropRect.left += dx
                if (cropRect.width() < minWindowSize) {
                    cropRect.left -= dx
                } else if (cropRect.left < limitRect.left) {
                    cropRect.left -= dx
                }
            } else if (moveType === CropWindowMoveHandler.Type.RIGHT || moveType === CropWindowMoveHandler.Type.TOP_RIGHT || moveType === CropWindowMoveHandler.Type.BOTTOM_RIGHT) {
                cropRect.right += dx
                if (cropRect.width() < minWindowSize) {
                    cropRect.right -= dx
                } else if (cropRect.right > limitRect.right) {
                    cropRect.right -= dx
                }
            }
            // Corner types also match here, so one step can move one horizontal and one vertical
            // edge, each checked on its own.
            if (moveType === CropWindowMoveHandler.Type.TOP || moveType === CropWindowMoveHandler.Type.TOP_LEFT || moveType === CropWindowMoveHandler.Type.TOP_RIGHT) {
                cropRect.top += dy
                if (cropRect.height() < minWindowSize) {
                    cropRect.top -= dy
                } else if (cropRect.top < limitRect.top) {
                    cropRect.top -= dy
                }
            } else if (moveType === CropWindowMoveHandler.Type.BOTTOM || moveType === CropWindowMoveHandler.Type.BOTTOM_LEFT || moveType === CropWindowMoveHandler.Type.BOTTOM_RIGHT) {
                cropRect.bottom += dy
                if (cropRect.height() < minWindowSize) {
                    cropRect.bottom -= dy
                } else if (cropRect.bottom > limitRect.bottom) {
                    cropRect.bottom -= dy
                }
            }
        }
    }

    /**
     * Read at each ACTION_DOWN. The values cap the right and bottom of the drag limit, in view
     * pixels.
     */
    interface WindowSizeProvider {
        fun getMaxWidth(): Int
        fun getMaxHeight(): Int
    }

    /**
     * canMove is asked once per gesture when the first move passes the slop, and false blocks the
     * drag. onRectReleased follows an unblocked drag. onTouchMoved follows a tap that never became
     * a drag.
     */
    interface RectMoveListener {
        fun canMove(item: CropWindowHandlerWrapper): Boolean
        fun onRectReleased(item: CropWindowHandlerWrapper)
        fun onTouchMoved(x: Float, y: Float)
    }
}
