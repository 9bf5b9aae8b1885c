/*
 * Overlays a photo with rectangular question slices and lets the user select, merge, resize, move,
 * add and delete them, drawing each EditMode its own way. Each slice is kept twice at the same
 * index: a QuestionEditInfo in questionEditInfos with its rect in view coordinates, and a
 * CropWindow in the base class's mCropWindowHandlers whose displayRect is in image coordinates.
 * displayMatrix and inverseMatrix convert between the two, and both stay identity, with
 * displayRect empty, until onMatrixChanged runs. Taps come in through handleViewTap and
 * handleDoubleTap, drags in ADJUST mode through handleTouch, and results leave through the
 * callback properties and getSelectionInfo.
 */
package com.ixlaren.photo.question_edit

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.style.dpF
import com.ixlaren.photo.crop.CropBitmapUtils
import com.ixlaren.photo.crop.CropWindow
import com.ixlaren.photo.crop.CropWindowMoveHandler
import com.ixlaren.photo.crop.MultiCropOverlayView

/**
 * Extends MultiCropOverlayView and sets its movableMode to false in init; all drag handling shown
 * here runs through handleTouch.
 */
class QuestionEditOverlayView(context: Context, attrs: AttributeSet?) :
    MultiCropOverlayView(context, attrs) {
    //是否支持双击操作
    private var supportDoubleTap = false

    /**
     * Snapshot taken on entering ADJUST mode, with each rect mapped to image coordinates by
     * toDisplayRect; resetInitialRects feeds it back to setInitialRects, and every mode change
     * clears it first.
     */
    private var initialInfos = mutableListOf<QuestionEditInfo>()

    /**
     * onDraw picks one drawing routine per mode, and NORMAL draws nothing; only ADJUST accepts
     * drags, addSlice and deleteSelectSlices, while SELECT and MERGE react to taps.
     */
    enum class EditMode {
        NORMAL, SELECT, ADJUST, MERGE, NOT_SUPPORTED
    }

    /**
     * Chooses what sits at the centre of a selected slice: its order label (NUMBER) or a check
     * icon (ICON).
     */
    enum class SelectShowMode {
        NUMBER, ICON
    }

    /**
     * Changed only through setMode, which also resets the selection state.
     */
    private var editMode = EditMode.NORMAL

    /**
     * When above zero, the ADJUST and NOT_SUPPORTED covers over displayRect get rounded corners of
     * this radius; zero gives square corners.
     */
    private var adjustCoverCornerRadius: Float = 0f

    /**
     * Index-aligned with mCropWindowHandlers, with rects in view coordinates; deleted slices keep
     * their slot with isDelete set, so indices passed to callbacks stay stable.
     */
    private val questionEditInfos = mutableListOf<QuestionEditInfo>()
    /**
     * Slice grabbed or tapped on the last ACTION_DOWN; null when the press hit none, which makes
     * ACTION_MOVE return false.
     */
    private var touchedIndex: Int? = null
    /**
     * Passed to onAddSliceQuestionRectInfo and replaced by the order of the info it returns;
     * setMode resets it to null.
     */
    private var lastSelectionOrder: Int? = null //记录上一次选择的切片编号
    /**
     * Set on ACTION_DOWN when a crop window is hit and cleared on UP or CANCEL; its type decides
     * which edges ACTION_MOVE changes.
     */
    private var activeMoveHandler: CropWindowMoveHandler? = null
    /**
     * Press position, used only to test the drag threshold against touchSlop.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Last point applied by a CENTER drag; it is updated after each such move, so offsets are
     * incremental.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Minimum travel in either axis before a press counts as a drag, and also the edge grab
     * distance passed to CropWindowMoveHandler.getMoveType.
     */
    private val touchSlop = 12.dpF
    /**
     * True once the current press has passed touchSlop; while it is true, drawAdjustMode leaves
     * only the slice being moved uncovered and skips the other slices' outlines.
     */
    private var moved = false

    /**
     * Maps image coordinates to view coordinates; inverseMatrix below holds its inverse, and
     * onMatrixChanged sets both.
     */
    private val displayMatrix = Matrix()
    private val inverseMatrix = Matrix()
    /**
     * constrainWindowRect does nothing until the first onMatrixChanged sets this.
     */
    private var matrixChanged = false
    /**
     * View-space bounds of the shown image, from onMatrixChanged; drags and new slices are clamped
     * inside it, and the covers are drawn over it.
     */
    private val displayRect = RectF()
    /**
     * Called after a tap toggles isSelected in SELECT or MERGE mode, with the index, the rect in
     * image coordinates, the info, the mode and the show mode; returning true skips this view's
     * own invalidate.
     */
    var onSelectionChanged: ((Int, RectF, QuestionEditInfo, EditMode, SelectShowMode) -> Boolean)? =
        null
    /**
     * Receives touchedIndex on ACTION_UP or ACTION_CANCEL, whether or not the press moved.
     */
    var onRectAdjusted: ((Int) -> Unit)? = null
    /**
     * Gets the deleted index, the count of slices not deleted, and whether that count is zero.
     */
    var onDeleteChanged: ((deleteIndex: Int, curSize: Int, isEmpty: Boolean) -> Unit)? = null
    /**
     * Fired by a double tap that hits no crop window, and posted after every mode change.
     */
    var onResetSizeChanged: (() -> Unit)? = null
    private var selectShowMode = SelectShowMode.ICON
    /**
     * Lets the host build the info for a new slice from its view rect and lastSelectionOrder; a
     * null result makes addSlice fall back to its own default info.
     */
    var onAddSliceQuestionRectInfo: ((RectF, Int?) -> QuestionEditInfo?)? =
        null

    /**
     * Fallback fills used by drawCoverRect when a border drawable fails to load.
     */
    private val notSelectedFillPaint = createPaint(Color.TRANSPARENT)
    private val selectedFillPaint = createPaint(0x3300C853)
    /**
     * Null when the width is not positive; the width is given in dp and converted by
     * createStrokePaint.
     */
    private val strokeBorderPaint = createOptionalStrokePaint(
        width = 0.96f,
        color = 0x661AC87C
    )

    /**
     * Loaded on first use and null when the resource is missing; every draw path checks for null
     * before drawing.
     */
    private val selectedBorderDrawable by lazy { loadDrawable(R.drawable.question_edit_select_border) }

    private val notSelectedBorderDrawable by lazy { loadDrawable(R.drawable.question_edit_not_select_border) }

    private val selectedCheckIconDrawable by lazy { loadDrawable(R.drawable.question_select_icon) }

    private val notSelectedCheckIconDrawable by lazy { loadDrawable(R.drawable.question_not_select_icon) }


    /**
     * Align.CENTER lets drawText take the label pill's centre x directly.
     */
    private val numberTextPaint by lazy {
        createPaint(Color.WHITE).apply {
            isAntiAlias = true
            textSize = 15.dpF
            textAlign = Paint.Align.CENTER
        }
    }

    /**
     * Label pill fill in SELECT mode and for merging slices in MERGE mode.
     */
    private val numberBackgroundPaint by lazy {
        createPaint(Color.parseColor("#1AC87C")).apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    /**
     * Pill height; the width is never less than this, and with the radius at half of it, a
     * minimum-width pill draws as a circle.
     */
    private val numberIconHeight by lazy { 20.dpF }
    private val numberIconWidthPadding by lazy { 13.dpF }
    private val numberIconCornerRadius by lazy { 10.dpF }

    /**
     * Translucent dimming used for the ADJUST cover and the extra layer on slices that are not
     * moving.
     */
    private val adjustCoverPaint = createPaint(0x33000000)
    private val clearPaint = createPaint(Color.TRANSPARENT)

    /**
     * Fill and outline of the round corner handles drawn by drawHandle.
     */
    private val handleFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#A9F5BE")
    }

    private val handleStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#1AC87C")
        strokeWidth = 1.dpF
    }

    init {
        movableMode = false
    }

    /**
     * Dispatches on editMode without calling super.onDraw, so the overlay stays empty in NORMAL
     * mode.
     */
    override fun onDraw(canvas: Canvas) {
        when (editMode) {
            EditMode.MERGE -> drawMergeMode(canvas)
            EditMode.SELECT -> drawSelectMode(canvas)
            EditMode.ADJUST -> drawAdjustMode(canvas)
            EditMode.NOT_SUPPORTED -> drawNotSupportedMode(canvas)
            else -> Unit
        }
    }

    /**
     * Dims the whole image area in NOT_SUPPORTED mode.
     */
    private val notSupportedPaint = createPaint(0x33000000)

    /**
     * Covers displayRect with one translucent rect, rounded when adjustCoverCornerRadius is set;
     * no slices are drawn in this mode.
     */
    private fun drawNotSupportedMode(canvas: Canvas) {
        TutorLogger.debug(LOG_TAG, "drawNotSupportedMode")
        if (adjustCoverCornerRadius > 0) {
            canvas.drawRoundRect(
                displayRect,
                adjustCoverCornerRadius,
                adjustCoverCornerRadius,
                notSupportedPaint
            )
        } else {
            canvas.drawRect(displayRect, notSupportedPaint)
        }
    }

    /**
     * Plain paints without anti-aliasing; callers that need it turn it on afterwards.
     */
    private fun createPaint(color: Int): Paint {
        return Paint().apply {
            this.color = color
        }
    }

    /**
     * The width argument is in dp, so 1f becomes 1.dpF pixels.
     */
    private fun createStrokePaint(width: Float, color: Int): Paint {
        return Paint().apply {
            strokeWidth = width.dpF
            this.color = color
            style = Paint.Style.STROKE
        }
    }

    /**
     * Returns null for a non-positive width, so callers skip the stroke through ?.let.
     */
    private fun createOptionalStrokePaint(width: Float, color: Int): Paint? {
        return if (width > 0f) createStrokePaint(width, color) else null
    }

    // 资源不存在时返回 null
    private fun loadDrawable(id: Int): Drawable? {
        // Only Resources.NotFoundException is caught; any other exception propagates to the first
        // draw that touches the lazy property.
        return try {
            ContextCompat.getDrawable(context, id)
        } catch (exception: Resources.NotFoundException) {
            null
        }
    }

    /**
     * Skips deleted slices. Selected slices get the selected border (or a fill-and-stroke rect
     * when it is missing), plus either the order label or the selected check icon. Unselected
     * slices get the not-selected border and icon. Later slices draw over earlier ones where they
     * overlap.
     */
    private fun drawSelectMode(canvas: Canvas) {
        TutorLogger.debug(LOG_TAG, "drawSelectMode")
        questionEditInfos.forEach { questionEditInfo ->
            val rect = questionEditInfo.rect
            if (!questionEditInfo.isDelete) {
                if (questionEditInfo.isSelected) {
                    val drawable = selectedBorderDrawable
                    if (drawable != null) {
                        // Drawable bounds are ints and toInt truncates, so a rect edge at 10.7
                        // becomes 10.
                        drawable.setBounds(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
                        drawable.draw(canvas)
                    } else {
                        drawCoverRect(true, canvas, rect)
                    }
                    if (selectShowMode == SelectShowMode.NUMBER) {
                        drawSelectionNumber(canvas, questionEditInfo, numberBackgroundPaint)
                    } else {
                        drawCenteredIcon(canvas, rect, selectedCheckIconDrawable)
                    }
                } else {
                    val notDrawable = notSelectedBorderDrawable
                    if (notDrawable != null) {
                        notDrawable.setBounds(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
                        notDrawable.draw(canvas)
                    } else {
                        drawCoverRect(false, canvas, rect)
                    }
                    drawCenteredIcon(canvas, rect, notSelectedCheckIconDrawable)
                }
            }
        }
    }

    /**
     * Fallback for a missing border drawable: it fills with the selected or transparent paint,
     * then strokes the outline when strokeBorderPaint exists.
     */
    private fun drawCoverRect(isSelected: Boolean, canvas: Canvas, rect: RectF) {
        canvas.drawRect(
            rect,
            if (isSelected) selectedFillPaint else notSelectedFillPaint,
        )
        strokeBorderPaint?.let { canvas.drawRect(rect, it) }
    }

    /**
     * Draws a pill centred in the slice holding the selection order, or "order-xNumber" when
     * xNumber is positive; order 2 with xNumber 3 gives "2-3". Nothing is drawn when
     * selectionOrder is zero or less.
     */
    private fun drawSelectionNumber(
        canvas: Canvas, rectInfo: QuestionEditInfo,
        backgroundPaint: Paint,
    ) {
        val rect = rectInfo.rect
        val text = if (rectInfo.selectionOrder > 0) {
            if (rectInfo.xNumber > 0) {
                "${rectInfo.selectionOrder}-${rectInfo.xNumber}"
            } else {
                rectInfo.selectionOrder.toString()
            }
        } else ""

        if (text.isEmpty()) return
        val iconHeight = numberIconHeight
        // The width is measured from the sample "1-9" plus padding rather than from the actual
        // label, so every pill has the same width whatever it holds.
        val iconWidth = maxOf(
            iconHeight,
            numberTextPaint.measureText("1-9") + numberIconWidthPadding
        )
        val left = rect.centerX() - iconWidth / 2
        val top = rect.centerY() - iconHeight / 2
        val iconRect = RectF(left, top, left + iconWidth, top + iconHeight)
        canvas.drawRoundRect(iconRect, numberIconCornerRadius, numberIconCornerRadius, backgroundPaint)
        // Centres the text vertically: ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline below the pill centre. With ascent -14 and descent 4, the
        // baseline sits at centre + 5.
        val baseline = iconRect.centerY() - (numberTextPaint.descent() + numberTextPaint.ascent()) / 2
        canvas.drawText(text, iconRect.centerX(), baseline, numberTextPaint)
    }

    /**
     * Draws the drawable at its intrinsic size, centred on the rect; null drawables and ones
     * without a positive intrinsic size are skipped.
     */
    private fun drawCenteredIcon(
        canvas: Canvas,
        rect: RectF,
        drawable: Drawable?,
    ) {
        if (drawable == null) return
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        if (width <= 0 || height <= 0) return
        // width and height are Ints, so width / 2 is integer division before it meets the float
        // centre; a 25px icon is offset by 12.
        val left = rect.centerX() - width / 2
        val top = rect.centerY() - height / 2
        drawable.setBounds(
            left.toInt(),
            top.toInt(),
            (left + width).toInt(),
            (top + height).toInt()
        )
        drawable.draw(canvas)
    }


    /**
     * Draws in two passes. The first dims displayRect everywhere except the holes in notClear. The
     * second gives each slice that is not moving a further dim layer and a white outline, but only
     * before any drag starts. The active slice gets a green border with corner handles.
     */
    private fun drawAdjustMode(canvas: Canvas) {
        TutorLogger.debug(LOG_TAG, "drawAdjustMode")
        canvas.save()
        // Holes left in the cover: every live slice before a drag starts; once moved is true, only
        // the slice whose crop window is currentMoveCropHandler, so the others fall back under the
        // cover.
        val notClear = Path()
        questionEditInfos.indices.forEach { index ->
            val questionEditInfo = questionEditInfos[index]
            val rect = questionEditInfo.rect
            if (!questionEditInfo.isDelete) {
                if (!moved) {
                    notClear.addRect(rect, Path.Direction.CW)
                } else if (mCropWindowHandlers.getOrNull(index) == currentMoveCropHandler) {
                    notClear.addRect(rect, Path.Direction.CW)
                }
            }
        }
        //绘制蒙层
        canvas.clipPath(notClear, Region.Op.DIFFERENCE)
        if (adjustCoverCornerRadius > 0) {
            canvas.drawRoundRect(
                displayRect,
                adjustCoverCornerRadius,
                adjustCoverCornerRadius,
                adjustCoverPaint
            )
        } else {
            canvas.drawRect(displayRect, adjustCoverPaint)
        }
        canvas.restore()

        // First live slice tied to currentMoveCropHandler; the other slices' extra dimming is
        // clipped around it, so it stays undimmed where slices overlap.
        var currentClip: RectF? = null
        questionEditInfos.indices.forEach { index ->
            val questionEditInfo = questionEditInfos[index]
            if (currentClip == null && mCropWindowHandlers.getOrNull(index) == currentMoveCropHandler && !questionEditInfo.isDelete) {
                currentClip = questionEditInfo.rect
            }
        }
        questionEditInfos.indices.forEach { index ->
            val questionEditInfo = questionEditInfos[index]
            val rect = questionEditInfo.rect
            if (questionEditInfo.isDelete) {
                return@forEach
            }
            // Slices that are not active are drawn only while no drag is in progress; the save and
            // restore confine the DIFFERENCE clip to this one rect.
            if (mCropWindowHandlers.getOrNull(index) != currentMoveCropHandler) {
                if (!moved) {
                    canvas.save()
                    currentClip?.let { canvas.clipRect(it, Region.Op.DIFFERENCE) }
                    canvas.drawRect(rect, adjustCoverPaint)
                    canvas.restore()
                    drawSliceOutline(canvas, rect)
                }
            } else {
                canvas.drawRect(rect, clearPaint)
                drawCornerHandles(canvas, rect)
            }
        }
    }

    /**
     * Outlines the rect in green and centres a 4dp-radius circle on each corner, so each handle
     * straddles two edges.
     */
    private fun drawCornerHandles(canvas: Canvas, rect: RectF) {
        canvas.drawRect(rect, createStrokePaint(1f, Color.parseColor("#1AC87C")))
        val radius = 4.dpF
        drawHandle(canvas, rect.left, rect.top, radius)
        drawHandle(canvas, rect.right, rect.top, radius)
        drawHandle(canvas, rect.left, rect.bottom, radius)
        drawHandle(canvas, rect.right, rect.bottom, radius)
    }

    private fun drawHandle(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        canvas.drawCircle(cx, cy, radius, handleFillPaint)
        canvas.drawCircle(cx, cy, radius, handleStrokePaint)
    }

    /**
     * Outline with 4dp rounded corners for slices that are not being moved.
     */
    private fun drawSliceOutline(canvas: Canvas, rect: RectF) {
        val strokePaint = createStrokePaint(1f, Color.parseColor("#99FFFFFF"))
        canvas.drawRoundRect(rect, 4.dpF, 4.dpF, strokePaint)
    }

    /**
     * No invalidate is issued here; the radius shows on the next draw.
     */
    fun setAdjustCoverCornerRadius(radius: Float) {
        this.adjustCoverCornerRadius = radius
    }

    /**
     * Only in ADJUST mode. Marks the slice whose crop window is currentMoveCropHandler as deleted,
     * keeping its slot, then selects the next live slice after it, or else the last live one
     * before the end. With five slices, 2 deleted and 3 active: 3 is marked and the forward scan
     * picks 4. If 4 were also deleted, the scan reaches 5 (the size) and runs back down through 4,
     * 3 and 2 to pick 1.
     */
    fun deleteSelectSlices() {
        TutorLogger.debug(LOG_TAG, "deleteSelectSlices")
        if (editMode != EditMode.ADJUST) return
        val size = questionEditInfos.size
        TutorLogger.debug(LOG_TAG, "deleteSelectSlices start size=$size.")
        if (size == 0) return
        // indexOfFirst gives -1 when no handler matches; getOrNull(-1) is null, so nothing is
        // marked and the forward scan starts at 0.
        var index = mCropWindowHandlers.indexOfFirst { it == currentMoveCropHandler }
        questionEditInfos.getOrNull(index)?.isDelete = true

        var nextSelectIndex = index + 1
        while (nextSelectIndex < size && questionEditInfos.getOrNull(nextSelectIndex)?.isDelete == true) {
            nextSelectIndex += 1
        }
        TutorLogger.debug(LOG_TAG, "deleteSelectSlices start 01 index=$index nextIndex=$nextSelectIndex")
        if (nextSelectIndex >= size) {
            nextSelectIndex = size - 1
            while (nextSelectIndex >= 0 && questionEditInfos.getOrNull(nextSelectIndex)?.isDelete == true) {
                nextSelectIndex -= 1
            }
        }
        TutorLogger.debug(LOG_TAG, "deleteSelectSlices start 02 index=$index nextIndex=$nextSelectIndex")
        // When no live slice remains, the backward scan ends at -1 and the selection is left as it
        // was.
        if (nextSelectIndex != -1 && nextSelectIndex != index) {
            updateSelectedRectIndex(nextSelectIndex)
        }
        invalidate()
        // Counts all undeleted slices, whatever their isSelected.
        val selectedCount = questionEditInfos.filter { !it.isDelete }.size
        onDeleteChanged?.invoke(index, selectedCount, selectedCount == 0)
    }

    /**
     * 添加切片
     */
    fun addSlice() {
        // Only in ADJUST mode. Builds the new slice in view coordinates, 38dp in from each side,
        // 54dp below the image top and 40dp tall, and clamps it into displayRect. It then stores
        // an image-space copy in a new CropWindow at index questionEditInfos.size and selects the
        // new slice.
        TutorLogger.debug(LOG_TAG, "addSlice")
        if (editMode != EditMode.ADJUST) return
        val sliceQuestionIndex = questionEditInfos.size

        val displayRect = RectF().apply {
            left = 38.dpF
            // A negative displayRect.top means the image extends above the view, so the slice is
            // placed 54dp below the view top instead.
            top = if (this@QuestionEditOverlayView.displayRect.top < 0) {
                54.dpF
            } else {
                this@QuestionEditOverlayView.displayRect.top + 54.dpF
            }
            // width here is the view's width, since RectF only has a width() method.
            right = width - 38.dpF
            bottom = top + 40.dpF
            left = left.coerceAtLeast(this@QuestionEditOverlayView.displayRect.left)
            // A top past the image bottom snaps back to the image top. With an image 0 to 30dp
            // tall, top 54dp becomes 0, and bottom, first 94dp, is cut to 30dp.
            top = top.coerceAtLeast(this@QuestionEditOverlayView.displayRect.top).run {
                val rect = this@QuestionEditOverlayView.displayRect
                if (this > rect.bottom) rect.top else this
            }
            right = right.coerceAtMost(this@QuestionEditOverlayView.displayRect.right)
            bottom = bottom.coerceAtMost(
                this@QuestionEditOverlayView.displayRect.bottom,
            )
        }
        // Only logs; a slice under 50px in either dimension is still added.
        if (displayRect.width() < 50 || displayRect.height() < 50) {
            TutorLogger.warn(LOG_TAG, "addSlice: [waring]: new slice is too small adding.")
        }
        TutorLogger.debug(LOG_TAG, "addSlice: new slice index=$sliceQuestionIndex viewRect=$displayRect")
        val originRect = RectF().also {
            // 由屏幕坐标系转换为图片坐标系
            inverseMatrix.mapRect(it, displayRect)
        }
        TutorLogger.debug(LOG_TAG, "addSlice: originalRect=$originRect")
        // The crop window is set up from the base class options and view size, gets the
        // image-space rect as displayRect and the view rect as its window rect.
        val newHandler = CropWindow().apply {
            updateBounds(options)
            setTransform(
                offsetX = mViewWidth, offsetY = mViewHeight,
                scaleX = this.scaleX, scaleY = this.scaleY,
            )
            this.displayRect = originRect
            setWindowRect(displayRect)
        }
        // 将新的切片框加入所有切片框list
        if (sliceQuestionIndex < mCropWindowHandlers.size) {
            // mCropWindowHandlers can already hold a slot at this index; reusing it keeps both
            // lists index-aligned.
            mCropWindowHandlers[sliceQuestionIndex] = newHandler
        } else {
            mCropWindowHandlers.add(newHandler)
        }
        // The host's info wins when the callback returns one, and its selectionOrder becomes
        // lastSelectionOrder. Otherwise the slice starts selected with an order one above the
        // count of live selected slices, so three selected gives 4.
        val newQuestionEditInfo =
            onAddSliceQuestionRectInfo?.invoke(displayRect, lastSelectionOrder)
                ?.also { lastSelectionOrder = it.selectionOrder }
                ?: run {
                    QuestionEditInfo(
                        rect = displayRect, isSelected = true,
                        selectionOrder = questionEditInfos.filter { !it.isDelete && it.isSelected }
                            .size + 1,
                        isEdited = true
                    )
                }

        questionEditInfos.add(newQuestionEditInfo)
        // The info is appended before selecting, so the new index exists in both lists.
        updateSelectedRectIndex(sliceQuestionIndex)
        invalidate()
    }


    /**
     * Live slices get one of three looks. Merging and selected slices use the normal selected
     * border and icon. Selected slices that are not merging use the merge border, the merge icon
     * and the darker label pill. Unselected slices use the not-selected border with the merge
     * unselected icon. A label is drawn only for a positive selectionOrder; otherwise the icon is
     * used.
     */
    private fun drawMergeMode(canvas: Canvas) {
        TutorLogger.debug(LOG_TAG, "drawMergeMode")
        questionEditInfos.forEach { questionEditInfo ->
            val rect = questionEditInfo.rect
            if (questionEditInfo.isDelete) return@forEach
            when {
                questionEditInfo.isMerging && questionEditInfo.isSelected -> {
                    val drawable = selectedBorderDrawable
                    if (drawable != null) {
                        drawable.setBounds(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
                        drawable.draw(canvas)
                    } else {
                        drawCoverRect(true, canvas, rect)
                    }
                    if (selectShowMode == SelectShowMode.NUMBER && questionEditInfo.selectionOrder > 0) {
                        drawSelectionNumber(canvas, questionEditInfo, numberBackgroundPaint)
                    } else {
                        drawCenteredIcon(canvas, rect, selectedCheckIconDrawable)
                    }
                }

                questionEditInfo.isSelected -> {
                    val drawable = mergeSelectedBorderDrawable
                    if (drawable != null) {
                        drawable.setBounds(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
                        drawable.draw(canvas)
                    } else {
                        drawCoverRect(true, canvas, rect)
                    }
                    if (selectShowMode == SelectShowMode.NUMBER && questionEditInfo.selectionOrder > 0) {
                        drawSelectionNumber(canvas, questionEditInfo, mergeNumberBackgroundPaint)
                    } else {
                        drawCenteredIcon(canvas, rect, mergeSelectedCheckIconDrawable)
                    }
                }

                else -> {
                    val notDrawable = notSelectedBorderDrawable
                    if (notDrawable != null) {
                        notDrawable.setBounds(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
                        notDrawable.draw(canvas)
                    } else {
                        drawCoverRect(false, canvas, rect)
                    }
                    drawCenteredIcon(canvas, rect, mergeNoSelectCheckIconDrawable)
                }
            }
        }
    }

    /**
     * Merge-mode drawables, loaded on the first MERGE draw that needs them and null if missing.
     */
    private val mergeSelectedCheckIconDrawable by lazy { loadDrawable(R.drawable.question_edit_merge_select_icon) }

    private val mergeNoSelectCheckIconDrawable by lazy { loadDrawable(R.drawable.question_edit_merge_not_select_icon) }

    private val mergeSelectedBorderDrawable by lazy { loadDrawable(R.drawable.question_edit_merge_select_border) }

    /**
     * Label fill for selected slices that are not merging.
     */
    private val mergeNumberBackgroundPaint by lazy {
        createPaint(Color.parseColor("#331A2429")).apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    /**
     * Consumes touches only in ADJUST mode. Returning false for ACTION_DOWN in other modes means
     * the view gets no later events of that gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (editMode == EditMode.ADJUST) {
            return handleTouch(event)
        }
        return false
    }

    /**
     * Public, and repeats the ADJUST check. DOWN picks a crop window and move type, UP or CANCEL
     * reports touchedIndex, and MOVE reshapes the grabbed slice in view space, then writes it back
     * through updateTransformedRectByIndex.
     */
    fun handleTouch(event: MotionEvent): Boolean {
        if (editMode != EditMode.ADJUST) {
            return false
        }
        val x = event.x
        val y = event.y
        when (event.action) {
            // Resets all per-press state before hit testing.
            MotionEvent.ACTION_DOWN -> {
                touchDownX = x
                touchDownY = y
                lastTouchX = x
                lastTouchY = y
                touchedIndex = null
                activeMoveHandler = null
                moved = false
                //找到当前切片框
                val (handler, moveType) = findTouchedHandler(x, y)
                TutorLogger.debug(LOG_TAG, "handleOnTouch moveType=$moveType handler is null ${handler == null}")
                if (handler != null) {
                    //找到了切片框
                    activeMoveHandler = CropWindowMoveHandler(moveType, handler, x, y)
                    // Looks up the handler's index; if the same window appeared twice, the last
                    // match would win.
                    mCropWindowHandlers.forEachIndexed { index, cropWindow ->
                        if (cropWindow == handler) {
                            touchedIndex = index
                        }
                    }
                    touchedIndex?.let { index -> updateSelectedRectIndex(index) }
                    // Remembering the handler makes findTouchedHandler test only this window on
                    // later presses.
                    currentMoveCropHandler = handler
                    invalidate()
                    return true
                }
                //没有找到切片框
                var touchTap: Int? = null
                // No crop window was hit: the last live slice containing the point is selected,
                // but activeMoveHandler stays null and the event falls through to return false, so
                // no MOVE follows.
                questionEditInfos.forEachIndexed { index, editInfo ->
                    if (!editInfo.isDelete && editInfo.rect.contains(x, y)) {
                        touchTap = index
                    }
                }
                touchedIndex = touchTap
                TutorLogger.debug(LOG_TAG, "handleOnTouch touchTappedIndex=$touchedIndex")
                touchedIndex?.let { index -> updateSelectedRectIndex(index) }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Reported even when the press never moved.
                touchedIndex?.let { index -> onRectAdjusted?.invoke(index) }
                activeMoveHandler = null
                moved = false
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                // MOVE needs a grabbed handler, an index and an info; missing any of them, it
                // returns false.
                val moveHandler = activeMoveHandler ?: return false
                val index = touchedIndex ?: return false
                val qInfo = questionEditInfos.getOrNull(index) ?: return false
                // Waits until the press travels touchSlop in either axis; once moved is set, every
                // later move passes.
                if (!(moved || Math.abs(x - touchDownX) >= touchSlop || Math.abs(y - touchDownY) >= touchSlop)) {
                    return false
                }
                val rect = qInfo.rect
                TutorLogger.debug(LOG_TAG, "handleOnTouch ACTION_MOVE moveType=${moveHandler.type}")
                moved = true
                // Edits a copy, so each limit is computed from the rect as it was before this
                // move.
                val tempRect = RectF(rect)

                when (moveHandler.type) {
                    // Each edge keeps at least 50px from the opposite edge and is then clamped to
                    // displayRect, so the clamp wins if the two conflict. With right at 300 and
                    // the finger at x 280, left becomes 250.
                    CropWindowMoveHandler.Type.TOP_LEFT -> {
                        tempRect.left = x.coerceAtMost(tempRect.right - 50)
                        tempRect.top = y.coerceAtMost(tempRect.bottom - 50)
                        tempRect.left = tempRect.left.coerceAtLeast(displayRect.left)
                        tempRect.top = tempRect.top.coerceAtLeast(displayRect.top)
                    }

                    CropWindowMoveHandler.Type.TOP_RIGHT -> {
                        tempRect.right = x.coerceAtLeast(tempRect.left + 50)
                        tempRect.top = y.coerceAtMost(tempRect.bottom - 50)
                        tempRect.right = tempRect.right.coerceAtMost(displayRect.right)
                        tempRect.top = tempRect.top.coerceAtLeast(displayRect.top)
                    }

                    CropWindowMoveHandler.Type.BOTTOM_LEFT -> {
                        tempRect.left = x.coerceAtMost(tempRect.right - 50)
                        tempRect.bottom = y.coerceAtLeast(tempRect.top + 50)
                        tempRect.left = tempRect.left.coerceAtLeast(displayRect.left)
                        tempRect.bottom = tempRect.bottom.coerceAtMost(displayRect.bottom)
                    }

                    CropWindowMoveHandler.Type.BOTTOM_RIGHT -> {
                        tempRect.right = x.coerceAtLeast(tempRect.left + 50)
                        tempRect.bottom = y.coerceAtLeast(tempRect.top + 50)
                        tempRect.right = tempRect.right.coerceAtMost(displayRect.right)
                        tempRect.bottom = tempRect.bottom.coerceAtMost(displayRect.bottom)
                    }

                    CropWindowMoveHandler.Type.LEFT -> {
                        tempRect.left = x.coerceAtMost(tempRect.right - 50)
                        tempRect.left = tempRect.left.coerceAtLeast(displayRect.left)
                    }

                    CropWindowMoveHandler.Type.TOP -> {
                        tempRect.top = y.coerceAtMost(tempRect.bottom - 50)
                        tempRect.top = tempRect.top.coerceAtLeast(displayRect.top)
                    }

                    CropWindowMoveHandler.Type.RIGHT -> {
                        tempRect.right = x.coerceAtLeast(tempRect.left + 50)
                        tempRect.right = tempRect.right.coerceAtMost(displayRect.right)
                    }

                    CropWindowMoveHandler.Type.BOTTOM -> {
                        tempRect.bottom = y.coerceAtLeast(tempRect.top + 50)
                        tempRect.bottom = tempRect.bottom.coerceAtMost(displayRect.bottom)
                    }

                    // Moves by the change since the last applied point, trimmed so no edge leaves
                    // displayRect; with left at 10, displayRect.left at 0 and dx -25, dx becomes
                    // -10.
                    CropWindowMoveHandler.Type.CENTER -> {
                        var dx = x - lastTouchX
                        var dy = y - lastTouchY
                        if (tempRect.left + dx < displayRect.left) {
                            dx = displayRect.left - tempRect.left
                        }
                        if (tempRect.top + dy < displayRect.top) {
                            dy = displayRect.top - tempRect.top
                        }
                        if (tempRect.right + dx > displayRect.right) {
                            dx = displayRect.right - tempRect.right
                        }
                        if (tempRect.bottom + dy > displayRect.bottom) {
                            dy = displayRect.bottom - tempRect.bottom
                        }
                        tempRect.offset(dx, dy)
                        lastTouchX = x
                        lastTouchY = y
                    }

                    else -> Unit
                }
                // Converts the new view rect to image space and writes both coordinate systems
                // back.
                touchedIndex?.let { index ->
                    val copyRect = RectF(tempRect)
                    val temp = RectF()
                    inverseMatrix.mapRect(temp, copyRect)
                    updateTransformedRectByIndex(
                        index,
                        temp
                    )
                }
                invalidate()
                return true
            }
        }
        return false
    }

    /**
     * Prefers currentMoveCropHandler even when the point is outside it; otherwise it takes the
     * first crop window whose window rect contains the point. A null move type from getMoveType
     * counts as a miss and is reported as (null, CENTER).
     */
    private fun findTouchedHandler(
        x: Float,
        y: Float,
    ): Pair<CropWindow?, CropWindowMoveHandler.Type> {
        var handler = currentMoveCropHandler
        if (handler == null) {
            handler = mCropWindowHandlers.firstOrNull { it.getWindowRect().contains(x, y) }
        }
        val moveType = handler?.let {
            CropWindowMoveHandler.getMoveType(x, y, it.getWindowRect(), touchSlop)
        }
        if (moveType != null && handler != null) {
            return handler to moveType
        }
        return null to CropWindowMoveHandler.Type.CENTER
    }

    /**
     * Stores the image-space rect on the crop window, then maps it back with displayMatrix into
     * the info's own rect object, or into a throwaway rect when the index has no info. It then
     * marks the info edited and sets the window rect. Indexing mCropWindowHandlers throws for an
     * index out of range.
     */
    private fun updateTransformedRectByIndex(
        index: Int,
        transformedRect: RectF,
    ) {
        TutorLogger.debug(LOG_TAG, "updateTransformedRectByIndex index=$index")
        val crop = mCropWindowHandlers[index]
        crop.displayRect = transformedRect
        val qInfo = questionEditInfos.getOrNull(index)
        val tempRect = qInfo?.rect ?: RectF()
        displayMatrix.mapRect(tempRect, transformedRect)
        qInfo?.rect = tempRect
        qInfo?.isEdited = true
        mCropWindowHandlers[index].setWindowRect(tempRect)
    }


    /**
     * 视图点击事件处理。
     * @param x 点击位置的x坐标
     * @param y 点击位置的y坐标
     */
    fun handleViewTap(x: Float, y: Float) {
        // In SELECT mode a tap toggles isSelected on the live slice under the point; in MERGE mode
        // only a slice with isMerging toggles, and other modes ignore taps. The host hears of it
        // through onSelectionChanged with the rect in image coordinates. The view redraws itself
        // only when the callback is absent or returns false.
        TutorLogger.debug(LOG_TAG, "handleViewTap x =$x y =$y")

        if (editMode == EditMode.SELECT) {
            var index: Int? = null
            var questionInfo: QuestionEditInfo? = null
            // The last live slice containing the point wins; deleted slices are skipped.
            questionEditInfos.forEachIndexed { itemIndex, questionEditInfo ->
                if (!questionEditInfo.isDelete && questionEditInfo.rect.contains(x, y)) {
                    index = itemIndex
                    questionInfo = questionEditInfo
                }
            }
            questionInfo?.let {
                val isSelected = !it.isSelected
                it.isSelected = isSelected
                if (index == null) {
                    return
                }
                if (onSelectionChanged?.invoke(
                        index!!,
                        it.rect.toDisplayRect(),
                        it,
                        editMode,
                        selectShowMode
                    ) != true
                ) {
                    invalidate()
                }
            }
        } else if (editMode == EditMode.MERGE) {
            var index: Int? = null
            var questionInfo: QuestionEditInfo? = null
            questionEditInfos.forEachIndexed { itemIndex, questionEditInfo ->
                if (!questionEditInfo.isDelete && questionEditInfo.rect.contains(x, y)) {
                    index = itemIndex
                    questionInfo = questionEditInfo
                }
            }
            questionInfo?.let {
                if (it.isMerging) {
                    val isSelected = !it.isSelected
                    it.isSelected = isSelected
                    if (index == null) {
                        return
                    }
                    if (onSelectionChanged?.invoke(
                            index!!,
                            it.rect.toDisplayRect(),
                            it,
                            editMode,
                            selectShowMode
                        ) != true
                    ) {
                        invalidate()
                    }
                }
            }
        }
    }

    fun setSupportDoubleTap(boolean: Boolean) {
        supportDoubleTap = boolean
    }

    //双击未落在切片框上时触发重置回调
    fun handleDoubleTap(e: MotionEvent): Boolean {
        // Returns true only when it fired the reset. While a crop window is active,
        // findTouchedHandler judges the tap against that window alone.
        if (!supportDoubleTap) return false
        val x = e.x
        val y = e.y
        val (handler, _) = findTouchedHandler(x, y)
        return if (handler == null) {
            onResetSizeChanged?.invoke()
            true
        } else {
            false
        }
    }

    /**
     * Replaces every slice. The base class gets integer rects grown to at least 50px each way and
     * rounded outward, and updateAllTransformedRects then rewrites each info's rect from its crop
     * window's displayRect. A rect with left 10.4 and width 30 gets right 60.4, and roundOut gives
     * 10 to 61.
     */
    fun setInitialRects(questionEditInfoList: List<QuestionEditInfo>) {
        val preProcessedRects = questionEditInfoList.map { q ->
            RectF(q.rect).apply {
                if (this.width() < 50) right = left + 50
                if (this.height() < 50) bottom = top + 50
            }
        }
        val cropWindowRects = preProcessedRects.map { rectF ->
            Rect().also {
                rectF.roundOut(it)
            }
        }
        setInitCropRect(cropWindowRects)
        // The caller's QuestionEditInfo objects are stored as they are, so later edits change them
        // in place.
        questionEditInfos.clear()
        questionEditInfos.addAll(questionEditInfoList)
        updateAllTransformedRects()
        invalidate()
    }

    /**
     * Returns new infos for every slice, deleted ones included, with rects mapped to image space;
     * isMerging and isEdited are not passed on.
     */
    fun getCurrentCropRectInfos(): List<QuestionEditInfo> {
        return questionEditInfos.map {
            val tempRect = RectF(it.rect)
            val temp = RectF()
            inverseMatrix.mapRect(temp, tempRect)
            QuestionEditInfo(
                rect = temp,
                isSelected = it.isSelected,
                xNumber = it.xNumber,
                isDelete = it.isDelete,
                selectionOrder = it.selectionOrder
            )
        }
    }

    /**
     * Places each crop window from mInitialCropWindowRects. A rect with positive size is used as
     * given; otherwise a default is inset by the padding ratios from the mBoundsPoints bounds,
     * clamped to the view. The rect then goes through constrainWindowRect, is set as window rect
     * and displayRect, and the handler's index is recorded in cropWindowHandlerMap. Slots without
     * a handler are skipped.
     */
    override fun initCropWindows() {

        val rect = mBoundsPoints
        val left = CropBitmapUtils.getRectLeft(rect).coerceAtLeast(0f)
        val top = CropBitmapUtils.getRectTop(rect).coerceAtLeast(0f)
        val right = CropBitmapUtils.getRectRight(rect).coerceAtMost(width.toFloat())
        val bottom = CropBitmapUtils.getRectBottom(rect).coerceAtMost(height.toFloat())
        // The inset is a fraction of the bounds; a width of 1000 with a ratio of 0.1 would inset
        // each side by 100.
        val horizonGap = (right - left) * minitialHorizonCropWindowPaddingRatio
        val verticalGap = (bottom - top) * minitialVerticalCropWindowPaddingRatio
        mInitialCropWindowRects.forEachIndexed { index, rect ->
            val screenRect = RectF()
            val handler = mCropWindowHandlers.getOrNull(index) ?: return@forEachIndexed
            if (rect.width() > 0 && rect.height() > 0) {
                screenRect.set(rect)
            } else {
                screenRect.set(
                    left + horizonGap,
                    top + verticalGap,
                    right - horizonGap,
                    bottom - verticalGap
                )
            }
            if (index in 0 until mCropWindowHandlers.size) {
                this@QuestionEditOverlayView.constrainWindowRect(screenRect, mCropWindowHandlers[index])
            }
            handler.setWindowRect(screenRect)
            handler.displayRect = screenRect
            cropWindowHandlerMap[handler] = index
        }
        setInitializedCropWindow(true)
    }


    /**
     * Acts only after onMatrixChanged. It maps the rect to view space, grows or shrinks it evenly
     * about its centre to fit the window's minimum and maximum display size, and maps it back only
     * if something changed. A width of 40 with a minimum of 60 widens 10 on each side.
     */
    private fun constrainWindowRect(windowRect: RectF, cropWindow: CropWindow) {
        if (matrixChanged) {
            val tempRect = RectF()
            displayMatrix.mapRect(tempRect, windowRect)
            var needsModification = false
            if (tempRect.width() < cropWindow.getMinDisplayWidth()) {
                val diff = (cropWindow.getMinDisplayWidth() - tempRect.width()) / 2
                tempRect.left -= diff
                tempRect.right += diff
                needsModification = true
            }
            if (tempRect.height() < cropWindow.getMinDisplayHeight()) {
                val diff = (cropWindow.getMinDisplayHeight() - tempRect.height()) / 2
                tempRect.top -= diff
                tempRect.bottom += diff
                needsModification = true
            }
            if (tempRect.width() > cropWindow.getMaxDisplayWidth()) {
                val diff = (tempRect.width() - cropWindow.getMaxDisplayWidth()) / 2
                tempRect.left += diff
                tempRect.right -= diff
                needsModification = true
            }
            if (tempRect.height() > cropWindow.getMaxDisplayHeight()) {
                val diff = (tempRect.height() - cropWindow.getMaxDisplayHeight()) / 2
                tempRect.top += diff
                tempRect.bottom -= diff
                needsModification = true
            }
            if (needsModification) {
                inverseMatrix.mapRect(windowRect, tempRect)
            }
        }
    }

    /**
     * Takes the image's view-space bounds and the image-to-view matrix, and stores the inverse. It
     * then re-derives every info rect and window rect from the crop windows' image-space
     * displayRect. A singular matrix leaves inverseMatrix as it was.
     */
    fun onMatrixChanged(displayRect: RectF, matrix: Matrix) {
        TutorLogger.debug(LOG_TAG, "onMatrixChanged")
        matrixChanged = true
        this.displayRect.set(displayRect)
        displayMatrix.set(matrix) // 图片坐标转屏幕坐标的矩阵
        matrix.invert(inverseMatrix) // 由屏幕坐标转图片坐标的矩阵
        updateAllTransformedRects()
        invalidate()
    }


    /**
     * Each crop window with a displayRect is mapped to view space into the matching info's rect
     * object in place, then set as its window rect. Windows without a displayRect keep their old
     * rects, and windows past the end of questionEditInfos still get a window rect.
     */
    private fun updateAllTransformedRects() {
        TutorLogger.debug(LOG_TAG, "updateAllTransformedRects")
        mCropWindowHandlers.forEachIndexed { index, cropWindow ->
            cropWindow.displayRect?.let {
                val qInfo = questionEditInfos.getOrNull(index)
                val tempRect = qInfo?.rect ?: RectF()
                displayMatrix.mapRect(tempRect, it)
                qInfo?.rect = tempRect
                cropWindow.setWindowRect(tempRect)
            }
        }
    }

    /**
     * Single path for selection changes; the index goes to the base class's
     * setSelectedRectIndexNoCallback.
     */
    private fun updateSelectedRectIndex(index: Int) {
        TutorLogger.debug(LOG_TAG, "updateSelectedRectIndex index=$index")
        setSelectedRectIndexNoCallback(index)
    }

    /**
     * Does nothing for the current mode. Otherwise it clears the ADJUST snapshot,
     * lastSelectionOrder and currentMoveCropHandler. Entering ADJUST selects the lowest live index
     * and snapshots every info, with its rect in image space, for resetInitialRects.
     * onResetSizeChanged is posted, so it runs after this call returns.
     */
    fun setMode(mode: EditMode) {
        TutorLogger.debug(LOG_TAG, "setMode mode=$mode")
        if (editMode != mode) {
            initialInfos.clear()
            editMode = mode
            lastSelectionOrder = null
            currentMoveCropHandler = null
            if (editMode == EditMode.ADJUST) {
                questionEditInfos.indices.filter { !questionEditInfos[it].isDelete }.minOrNull()
                    ?.let { index ->
                        updateSelectedRectIndex(index)
                    }
                initialInfos.addAll(questionEditInfos.map {
                    QuestionEditInfo(
                        it.rect.toDisplayRect(),
                        it.isSelected,
                        it.xNumber,
                        it.isDelete,
                        it.selectionOrder,
                        it.isMerging,
                        it.isEdited
                    )
                })
            }
            invalidate()
            post {
                onResetSizeChanged?.invoke()
            }
        }
    }

    // 计算所有保留切片，出错时返回空列表
    fun getSelectionInfo(): List<QuestionSlices> {
        // Numbers results 0, 1, 2 by position among the selected live slices, not by list index.
        // Each view rect is converted to image space and truncated to ints, so left 10.9 and width
        // 99.6 become 10 and 99.
        return AsyncRunner.runSafely({
            val selectedList = questionEditInfos
                .filter { it.isSelected && !it.isDelete }

            val resultList = mutableListOf<QuestionSlices>()
            selectedList.forEachIndexed { index, it ->
                TutorLogger.debug(LOG_TAG, "selectedIndices index=$index")
                val tempRect = RectF(it.rect)
                val temp = RectF()
                // 由屏幕坐标系转换为图片坐标系
                inverseMatrix.mapRect(temp, tempRect)
                resultList += QuestionSlices(
                    index,
                    true, temp.left.toInt(), temp.top.toInt(), temp.width().toInt(),
                    temp.height().toInt(),
                )
            }
            resultList
        }, onError = {
            emptyList()
        })
    }

    /**
     * Rebuilds from the ADJUST snapshot using fresh copies, so later drags cannot edit the
     * snapshot; it is empty until ADJUST has been entered since the last mode change.
     */
    fun resetInitialRects() {
        setInitialRects(initialInfos.map { it.copy(rect = RectF(it.rect)) })
    }

    /**
     * No invalidate here; the new mode shows on the next draw.
     */
    fun setSelectShowMode(mode: SelectShowMode) {
        selectShowMode = mode
    }

    /**
     * Returns a new rect and leaves the receiver untouched.
     */
    private fun RectF.toDisplayRect(): RectF {
        val tempRect = RectF(this)
        val temp = RectF()
        //屏幕坐标转图片坐标
        inverseMatrix.mapRect(temp, tempRect)
        return temp
    }

    companion object {
        private const val LOG_TAG = "QuestionEdit"
    }

}
