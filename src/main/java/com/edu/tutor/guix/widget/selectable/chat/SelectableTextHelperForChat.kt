/*
 * Adds long-press text selection with two draggable handles to a chat TextView. A long press
 * records the touch point and picks the word under it. selectRange then clamps the range in
 * applySelection, paints a BackgroundColorSpan and span backgrounds, places the start and end
 * SelectionHandleView popups, and asks the SelectionActionListener to show its menu. Dragging a
 * handle turns its screen position back into a text offset and re-applies the selection. When the
 * item is partly off screen, the drag can also smooth-scroll the enclosing RecyclerView. Scroll
 * listeners and a ScrollDetector hide the handles and menu while moving and restore them
 * afterwards, and detaching the view calls release.
 */
package com.edu.tutor.guix.widget.selectable.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.ViewUtils
import com.edu.ev.latex.android.span.LatexSpan
import com.edu.tutor.guix.utils.DimensionUtils
import com.edu.tutor.guix.utils.ThemeColors
import com.edu.tutor.guix.widget.selectable.IScrollableInfoAbility
import com.edu.tutor.guix.widget.selectable.TextOffsetHelper
import com.ss.android.agilelogger.ALog
import java.text.BreakIterator

/**
 * Holds one selection (selectionInfo) that both handles share and edit. isActive marks a live
 * selection and gates every scroll callback and delayed task.
 */
class SelectableTextHelperForChat(
    private val textView: TextView,
    private val actionListener: SelectionActionListener,
    private val recyclerProvider: RecyclerProvider?,
) : ChatSelectionHelper {
    /**
     * Selection bounds as text offsets, start inclusive and end exclusive. Both are -1 until the
     * first selection. selectionContent is filled by applySelection and cleared by resetSelection.
     */
    data class SelectionInfo(var startIndex: Int, var endIndex: Int,
                             var selectionContent: String? = null
    )

    /**
     * Non-null only while a handle drag has started a RecyclerView auto-scroll. While fromDrag is
     * true, updateSelectionFromTouch re-applies even an unchanged offset. ACTION_UP and
     * ACTION_CANCEL set it back to null.
     */
    var scrollData: ScrollableData? = null

    data class ScrollableData(val fromDrag: Boolean,
                              val type: Int)

    /**
     * Set true by selectRange and false by hideTask, clearSelection and release. Delayed tasks
     * read it again when they run, because the selection may have ended in between.
     */
    private var isActive = false
    /**
     * Taken from textView.text in selectRange. While it is null, applySelection paints nothing.
     */
    private var textSpannable: Spannable? = null
    /**
     * Created once and reused, so each setSpan call moves the same span instead of stacking new
     * ones.
     */
    private var selectionSpan: BackgroundColorSpan? = null
    /**
     * Position of the latest ACTION_DOWN in view coordinates. The long-click handlers read it
     * because a long click carries no coordinates.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var onScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var onAttachStateChangeListener: View.OnAttachStateChangeListener? = null
    /**
     * When true, a long press selects the whole text instead of one word.
     */
    private var isSelectAll = false
    private var recyclerScrollListener: RecyclerView.OnScrollListener? = null
    var bizScene = SelectBizScene.CHAT
    private val selectionInfo = SelectionInfo(-1, -1)
    /**
     * Scratch buffers reused by isOffsetVisible on every call.
     */
    private val textLocation = IntArray(2)
    private val visibleRect = Rect()
    /**
     * Resolved once from the theme at construction, so a later theme change does not affect this
     * helper.
     */
    private val selectionColor = ThemeColors.resolveColor(ThemeColors.current().colors.selectionBackground)
    private var startHandle: SelectionHandleView? = null
    private var endHandle: SelectionHandleView? = null
    private var scrollDetector: ScrollDetector? = null

    /**
     * One handle, drawn inside its own PopupWindow so it can sit outside textView's bounds.
     * handleType chooses the shape and which selection bound the handle moves.
     */
    inner class SelectionHandleView(context: Context, attrs: AttributeSet? = null,
                                    defStyleAttr: Int = 0, val handleType: Int) :
        View(context, attrs, defStyleAttr) {
        /**
         * Height of the line that holds this handle's offset. updateHeight sets it, and it is the
         * length of the drawn stem.
         */
        private var lineHeight = 0
        private var paint: Paint
        val popupWindow: PopupWindow
        /**
         * The circle centre cx is 0 + 5dp radius + 10dp gap = 15dp, which is half of this 30dp
         * width. The circle and the stem therefore share one vertical axis.
         */
        private var handleWidth = DimensionUtils.dpToPx(30).toFloat()
        /**
         * Starts equal to handleWidth because lineHeight is still 0 here. updateHeight replaces it
         * with handleWidth plus the real line height.
         */
        private var handleHeight = handleWidth + lineHeight
        private var mHandleRadius = DimensionUtils.dpToPx(10).toFloat() / 2
        private var mHandleOffset = DimensionUtils.dpToPx(0).toFloat()
        private var mStrokeWidth = DimensionUtils.dpToPx(2).toFloat()
        private var mHandleGap = DimensionUtils.dpToPx(10).toFloat()
        private var mLocationInWindow = IntArray(2)
        /**
         * Touch point inside this handle at ACTION_DOWN. A drag subtracts it from the raw
         * coordinates, so the handle keeps the spot where it was grabbed.
         */
        private var downX = 0f
        private var downY = 0f
        fun isShowing(): Boolean {
            return popupWindow.isShowing
        }

        /**
         * For masked action 4, when no scroll is running, hideTask is scheduled after 100 ms and
         * the event is consumed. While scrolling, and for every other action, the popup handles
         * the event normally.
         */
        private fun onTouchIntercept(popupView: View, event: MotionEvent): Boolean {
            if (event.actionMasked == 4) {
                ALog.e("SelectableTextHelperForChat", "outside, ${scrollDetector?.isScrolling} handleType:$handleType")
                if (scrollDetector?.isScrolling == true) {
                    return false
                }
                textView.postDelayed(hideTask, 100)
                // 点击弹窗外部区域
                // 处理外部点击事件
                return true
            }
            return false
        }

        /**
         * Window position of textView's text area. Adding it to layout coordinates gives popup
         * coordinates.
         */
        private val extraX: Int
            get() = mLocationInWindow[0] + textView.paddingLeft

        private val extraY: Int
            get() = mLocationInWindow[1] + textView.paddingTop

        private val drawTranslateY: Int
            get() = lineHeight

        /**
         * Start handle: the circle sits at the top (cy = radius) and the stem runs from radius
         * down by lineHeight, so the bar covers the line below the circle. End handle: the stem
         * runs from 0 to lineHeight and the circle is centred at its bottom. For example, with a
         * 48px line the start bar spans y = 5dp to 5dp + 48px.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.save()
            if (handleType == TYPE_SELECTION_START) {
                // 绘制左手柄
                val cx = mHandleOffset + mHandleRadius + mHandleGap
                val cy = mHandleRadius
                canvas.drawCircle(cx, cy, mHandleRadius, paint)
                canvas.drawRect(
                    handleWidth / 2 - mStrokeWidth / 2,
                    mHandleRadius,
                    handleWidth / 2 + mStrokeWidth / 2,
                    mHandleRadius + drawTranslateY,
                    paint
                )
            } else {
                canvas.drawRect(
                    handleWidth / 2 - mStrokeWidth / 2,
                    0F,
                    handleWidth / 2 + mStrokeWidth / 2,
                    drawTranslateY.toFloat(),
                    paint
                )

                // 绘制右手柄
                val cx = mHandleOffset + mHandleRadius + mHandleGap
                val cy1 = drawTranslateY.toFloat()
                canvas.drawCircle(cx, cy1, mHandleRadius, paint)
            }
            canvas.restore()
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }

                // Each move hides the menu, checks whether the list must scroll, then recomputes
                // the offset. rawX - downX is the handle's left edge on screen. The start handle
                // probes handleWidth (30dp) to the right of that edge, and the end handle probes
                // at the edge itself.
                MotionEvent.ACTION_MOVE -> {
                    actionListener.hideMenu()
                    val x = event.rawX
                    val y = event.rawY
                    val pair = computeAutoScroll(y)
                    if (handleType == TYPE_SELECTION_START) {
                        if (pair.first) {
                            // Marks the drag as scroll-driven before scrolling, so the following
                            // update applies even when the offset has not moved.
                            scrollData = ScrollableData(true, TYPE_SELECTION_END)
                            recyclerProvider?.holder()?.recyclerView?.smoothScrollBy(0, pair.second)
                        }
                        updateSelectionFromTouch(
                            x - downX + handleWidth - mHandleOffset, y - downY
                        )
                    } else {
                        if (pair.first) {
                            scrollData = ScrollableData(true, TYPE_SELECTION_START)
                            recyclerProvider?.holder()?.recyclerView?.smoothScrollBy(0, pair.second)
                        }
                        updateSelectionFromTouch(
                            x - downX + mHandleOffset, y - downY
                        )
                    }
                }

                // Stops any auto-scroll, clears scrollData and reports the final range to the
                // listener, which shows the menu again.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    recyclerProvider?.holder()?.recyclerView?.stopScroll()
                    this@SelectableTextHelperForChat.scrollData = null
                    actionListener.showMenu(textView, selectionInfo.startIndex, selectionInfo.endIndex, "adjust_range_substep_analysis")
                }
            }
            // Consumes every event so the popup keeps receiving the whole drag.
            return true
        }

        /**
         * 判断当前滚动状态，以及如果需要滚动时，应该滚动多少距离
         */
        private fun computeAutoScroll(y: Float): Pair<Boolean, Int> {
            val bizViewItemRect = recyclerProvider?.holder()?.itemRect ?: return Pair(false, 0)
            val recyclerViewRect = recyclerProvider?.holder()?.recyclerViewRect ?: return Pair(false, 0)
            val topInScreenRecyclerView =
                bizViewItemRect.top >= recyclerViewRect.top && bizViewItemRect.bottom <= recyclerViewRect.bottom
            if (topInScreenRecyclerView) {
                return Pair(false, 0)
            }
            val location = IntArray(2)
            textView.getLocationInWindow(location)
            val topOut = bizViewItemRect.top < recyclerViewRect.top
            val bottomOut = bizViewItemRect.bottom > recyclerViewRect.bottom
            if (topOut && y - 100 < recyclerViewRect.top) {
                val offset = -(textView.height - (bizViewItemRect.bottom - recyclerViewRect.top) + 100)
                return Pair(true, offset)
            }
            if (bottomOut && y + 200 >= recyclerViewRect.bottom) {
                val offset = textView.height - (recyclerViewRect.bottom - bizViewItemRect.top) + 100
                return Pair(true, offset)
            }

            return Pair(false, 0)
        }

        /**
         * x and y are screen probe points, and subtracting textView's window location gives layout
         * coordinates. The end handle passes its old offset as a hint. If the new offset crosses
         * the other bound, it is resolved again at the same x on the centre line of the other
         * bound's line.
         */
        private fun updateSelectionFromTouch(x: Float, y: Float) {
            val layout = textView.layout ?: return
            textView.getLocationInWindow(mLocationInWindow)
            val isStartHandle = handleType == TYPE_SELECTION_START

            // 计算触摸点的文本偏移量
            val oldOffset = if (isStartHandle) selectionInfo.startIndex else selectionInfo.endIndex
            val touchX = x - mLocationInWindow[0]
            val touchY = y - mLocationInWindow[1]
            var newOffset = if (isStartHandle) {
                TextOffsetHelper.getOffsetForPosition(textView, touchX.toInt(), touchY.toInt())
            } else {
                TextOffsetHelper.getOffsetForPositionNear(textView, touchX.toInt(), touchY.toInt(), oldOffset)
            }
            // 边界检查
            if (isStartHandle) {
                if (newOffset > selectionInfo.endIndex) newOffset =
                    getLineCenter(layout, selectionInfo.endIndex).let {
                        TextOffsetHelper.getOffsetForPosition(textView, touchX.toInt(), it)
                    }
            } else {
                if (newOffset < selectionInfo.startIndex) newOffset =
                    getLineCenter(layout, selectionInfo.startIndex).let {
                        TextOffsetHelper.getOffsetForPosition(textView, touchX.toInt(), it)
                    }
            }
            // An unchanged offset returns early, except during an auto-scroll drag, where the
            // handle still needs repositioning.
            if (oldOffset == newOffset) {
                if (scrollData?.fromDrag == true) {
                } else {
                    return
                }
            }

            // Clears the old span and span backgrounds before re-applying, so earlier coloured
            // ranges do not linger.
            this@SelectableTextHelperForChat.resetSelection()
            // 应用选择并更新UI
            if (isStartHandle) {
                // Passing true makes clampSelection move start back when start ≥ end. The end
                // handle passes false, which pushes end forward instead.
                applySelection(newOffset, selectionInfo.endIndex, true)
            } else {
                applySelection(selectionInfo.startIndex, newOffset, false)
            }
            showCursorAt(selectionInfo.startIndex, selectionInfo.endIndex)
        }

        /**
         * Returns the vertical midpoint of the offset's line. For example, top 40 and bottom 88
         * give 40 + 48/2 = 64.
         */
        private fun getLineCenter(layout: Layout, offset: Int): Int {
            val line = layout.getLineForOffset(offset)
            val lineTop = layout.getLineTop(line)
            val lineBottom = layout.getLineBottom(line)
            return lineTop + (lineBottom - lineTop) / 2
        }

        fun hidePopup() {
            popupWindow.dismiss()
        }

        fun refresh() {
            showCursorAt(selectionInfo.startIndex, selectionInfo.endIndex)
        }

        /**
         * Places the popup at this handle's bound. x comes from getPrimaryHorizontal and y from
         * the line top, both shifted into window coordinates. Removing hideTask first cancels a
         * pending outside-tap hide whenever the handle is moved. When the line is not visible, the
         * popup keeps its position but its content view is hidden.
         */
        fun showCursorAt(
            start: Int, end: Int,
        ) {
            val layout = textView.layout ?: return
            updateHeight()
            textView.getLocationInWindow(mLocationInWindow)
            // 取消待执行的隐藏任务
            textView.removeCallbacks(hideTask)
            val cursorPosition = if (handleType == TYPE_SELECTION_START) start else end
            val x = layout.getPrimaryHorizontal(cursorPosition)
            val y = layout.getLineTop(layout.getLineForOffset(cursorPosition)).toFloat()
            // 计算弹窗显示位置
            if (handleType == TYPE_SELECTION_START) {
                // Shifting up by the radius puts the circle centre on the line top, with the stem
                // covering the line.
                var showY = y + extraY - mHandleRadius
                if (!isOffsetVisible(cursorPosition)) {
                    ALog.e("SelectableTextHelperForChat", "showOrUpdateCursorPosition out bound")
                    popupWindow.contentView?.let { ViewUtils.hide(it) }
                } else {
                    ALog.e("SelectableTextHelperForChat", "showOrUpdateCursorPosition in bound")
                    popupWindow.contentView?.let { ViewUtils.show(it) }
                }
                // Subtracting cx aligns the circle centre with the cursor x.
                val showX = x - (mHandleOffset + mHandleRadius + mHandleGap) + extraX
                // Moves the existing window with update. showAtLocation is used only when the
                // popup is not showing.
                if (popupWindow.isShowing) {
                    popupWindow.update(showX.toInt(), showY.toInt(), handleWidth.toInt(), handleHeight.toInt())
                } else {
                    popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, showX.toInt(), showY.toInt())
                }
            } else {
                val showX = x - mHandleOffset - mHandleRadius - mHandleGap + extraX
                // The end handle starts at the line top. Its circle sits at lineHeight, which is
                // the line bottom.
                val showY = y + extraY
                if (!isOffsetVisible(cursorPosition)) {
                    popupWindow.contentView?.let { ViewUtils.hide(it) }
                } else {
                    popupWindow.contentView?.let { ViewUtils.show(it) }
                }
                if (popupWindow.isShowing) {
                    popupWindow.update(showX.toInt(), showY.toInt(), handleWidth.toInt(), handleHeight.toInt())
                } else {
                    popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, showX.toInt(), showY.toInt())
                }
            }
        }

        /**
         * Recomputes the stem length from this handle's line. For example, line bounds 48px tall
         * give a popup height of 30dp + 48px.
         */
        private fun updateHeight() {
            val layout = textView.layout ?: return
            val rect = Rect()
            val line = if (handleType == TYPE_SELECTION_START)
                layout.getLineForOffset(selectionInfo.startIndex)
            else
                layout.getLineForOffset(selectionInfo.endIndex)
            layout.getLineBounds(line, rect)
            lineHeight = rect.height()
            handleHeight = (handleWidth + lineHeight.toFloat())
            popupWindow.height = handleHeight.toInt()
        }

        /**
         * The popup is non-focusable and outside-touchable, so taps elsewhere reach
         * onTouchIntercept without taking focus. Clipping is disabled, so the handle can be placed
         * past the screen edges.
         */
        init {
            paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ThemeColors.resolveColor(ThemeColors.current().colors.selectionHandle)
                style = Paint.Style.FILL_AND_STROKE
            }
            popupWindow = PopupWindow(this).apply {
                isClippingEnabled = false
                isOutsideTouchable = true
                width = handleWidth.toInt()
                isFocusable = false
            }
            updateHeight()
            popupWindow.setTouchInterceptor { view, event ->
                onTouchIntercept(view, event)
            }
        }
    }

    /**
     * Setting the text again as SPANNABLE makes textView.text a Spannable for selectRange's cast.
     * Both handles are created here, and ensureHandles recreates them after release.
     */
    init {
        bindLongClick()
        attachListeners()
        textView.setText(textView.text, TextView.BufferType.SPANNABLE)
        startHandle = SelectionHandleView(textView.context, handleType = TYPE_SELECTION_START)
        endHandle = SelectionHandleView(textView.context, handleType = TYPE_SELECTION_END)
        scrollDetector = ScrollDetector().apply {
            setCallback(object : ScrollDetector.Callback {
                override fun onStart() {
                    hideCursor()
                    ALog.e("SelectableTextHelperForChat", "scrollDetector onStart")
                }

                override fun onScroll() {
                    ALog.e("SelectableTextHelperForChat", "scrollDetector onScroll")
                    actionListener.hideMenu()
                }

                // Refreshes the handles once scrolling ends: after 200 ms in the QA scene,
                // otherwise on the next loop. isActive is checked again inside because the
                // selection may have been cleared meanwhile.
                override fun onStop() {
                    ALog.e("SelectableTextHelperForChat", "scrollDetector onStop, isActive:${isActive}")
                    if (isActive) {
                        textView.postDelayed(
                            {
                                if (isActive) {
                                    updateHandles()
                                }
                            }, if (bizScene == SelectBizScene.QA) 200 else 0
                        )
                    }
                }
            })
        }
    }

    fun setScene(scene: SelectBizScene) {
        bizScene = scene
    }

    /**
     * Both branches end in showCursorAt with the current bounds (refresh calls it too), which
     * shows or moves each popup.
     */
    fun updateHandles() {
        val start = startHandle ?: return
        val end = endHandle ?: return
        if (start.isShowing()) {
            start.showCursorAt(selectionInfo.startIndex, selectionInfo.endIndex)
        } else {
            start.refresh()
        }
        if (end.isShowing()) {
            end.showCursorAt(selectionInfo.startIndex, selectionInfo.endIndex)
        } else {
            end.refresh()
        }
    }

    /**
     * The touch listener only records the down position and returns false, so TextView still
     * handles the event and fires the long click.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindLongClick() {
        textView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                lastTouchX = event.x
                lastTouchY = event.y
            }
            false
        }
        // Clears any previous selection before selecting at the recorded point. Returning true
        // consumes the long press.
        textView.setOnLongClickListener {
            actionListener.onLongPress(textView)

            resetSelection()
            selectAtTouch(lastTouchX, lastTouchY)
            true
        }
    }

    /**
     * Skipped while scrollDetector reports scrolling. Otherwise it ends the selection and detaches
     * the recycler listener, but keeps the view listeners and the handle objects.
     */
    private val hideTask = Runnable {
        ALog.e("SelectableTextHelperForChat", "hideTask执行,isActive:${isActive}")
        if (scrollDetector!!.isScrolling) {
            return@Runnable
        }
        resetSelection()
        hideCursor()
        isActive = false
        recyclerScrollListener?.let {
            recyclerProvider?.holder()?.recyclerView?.removeOnScrollListener(
                        it)
        }
    }

    /**
     * Each listener is added only while its field is null, so the repeated calls from selectRange
     * register nothing twice.
     */
    private fun attachListeners() {
        if (onAttachStateChangeListener == null) {
            val listener = object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View) {
                    release()
                }

                override fun onViewAttachedToWindow(v: View) {}
            }
            onAttachStateChangeListener = listener
            textView.addOnAttachStateChangeListener(listener)
        }

        if (onScrollChangedListener == null) {
            // Hides both popups on any ancestor scroll, but only when both are showing and a
            // selection is active.
            val listener = ViewTreeObserver.OnScrollChangedListener {
                if (!isActive) {
                    return@OnScrollChangedListener
                }
                startHandle?.let {
                    if (it.isShowing()) {
                        endHandle?.let {
                            if (it.isShowing()) {
                                this@SelectableTextHelperForChat.hideCursor()
                            }
                        }
                    }
                }
            }
            onScrollChangedListener = listener
            textView.viewTreeObserver.addOnScrollChangedListener(listener)
        }
    }

    /**
     * The listener is created once. Removing it before adding it keeps exactly one registration
     * however often this runs.
     */
    fun registerRecyclerListener() {
        if (recyclerScrollListener == null) {
            recyclerScrollListener =
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        ALog.e("SelectableTextHelperForChat", "scrollStateListener onScrolled")
                        if (actionListener.isMenuShowing()) {
                            actionListener.hideMenu()
                        }

                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        ALog.e(
                            "SelectableTextHelperForChat", "scrollStateListener state:$newState"
                        )
                        // On idle, the menu comes back after 350 ms if the selection is still
                        // active and one of its bounds is visible. scrollDetector is stopped on
                        // idle and started on every other state.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (isActive) {
                                textView.postDelayed({
                                    if (isActive && isSelectionVisible()) {
                                        actionListener.showMenu(
                                            textView,
                                            selectionInfo.startIndex,
                                            selectionInfo.endIndex,
                                            "long_press_substep_analysis"
                                        )
                                    }

                                }, 350)
                            }
                            scrollDetector?.stop()
                        } else {
                            scrollDetector?.start()
                        }
                    }
                }
        }
        if (recyclerScrollListener != null) {
            recyclerProvider?.holder()?.recyclerView?.apply {
                removeOnScrollListener(recyclerScrollListener!!)
                addOnScrollListener(recyclerScrollListener!!)
            }
        }
    }

    /**
     * Resolves the touch to an offset and selects the word there. computeWordRange returns null
     * only for empty text, and then nothing is selected.
     */
    private fun selectAtTouch(touchX: Float, touchY: Float) {
        if (isSelectAll) {
            selectRange(0, textView.length(), "long_press_substep_analysis")
        } else {
            // 获取触摸点对应的文本偏移量
            val offset = TextOffsetHelper.getOffsetForPosition(textView, touchX.toInt(), touchY.toInt())

            // 计算当前词语的范围
            val range = computeWordRange(offset)
            range?.let {
                // 调用selectRange进行选择
                selectRange(it.first, it.second, label = "long_press_substep_analysis")
            }
        }
    }

    /**
     * Example with "it's 42!" (length 8). Offset 2 is an apostrophe, a word char, and gives (0,
     * 4), i.e. "it's". Offset 4 is a space and gives (4, 5). Offset 8 equals the length; the char
     * before it ('!') is not a word char, so the result is the empty range (8, 8).
     */
    private fun computeWordRange(offset: Int): Pair<Int, Int>? {
        val text = textView.text
        val length = text.length
        if (length == 0) return null

        // 确保偏移量在有效范围内
        val clampedOffset = when {
            offset > length -> length
            offset < 0 -> 0
            else -> offset
        }

        // 如果点击的是文本末尾
        if (clampedOffset == length) {
            val start = findWordStart(clampedOffset)
            return Pair(start, clampedOffset)
        }

        // 获取当前字符
        val currentChar = text[clampedOffset]

        // 如果点击的是字母或数字
        if (isWordChar(currentChar)) {
            val start = findWordStart(clampedOffset)
            val end = findWordEnd(clampedOffset) + 1 // 结束位置不包含
            return Pair(start, end)
        }

        // 如果点击的是标点符号或空格
        return Pair(clampedOffset, clampedOffset + 1)
    }

    /**
     * Walks left while the previous character is a word char. Returns the offset of the word's
     * first character.
     */
    private fun findWordStart(offset: Int): Int {
        var start = offset
        while (start - 1 >= 0 && start - 1 < textView.text.length && isWordChar(
                textView.text[start - 1]
            )
        ) {
            start--
        }
        return start
    }

    /**
     * Walks right while the next character is a word char. Returns the index of the last word
     * char, which is inclusive, hence the +1 in the caller.
     */
    private fun findWordEnd(offset: Int): Int {
        var end = offset
        while (end >= 0 && end + 1 < textView.text.length && isWordChar(textView.text[end + 1])) {
            end++
        }
        return end
    }

    /**
     * Accepts ASCII letters, the apostrophe and any char where isDigit is true. All other
     * characters, including CJK, get a one-character selection.
     */
    private fun isWordChar(c: Char): Boolean {
        return (c in 'A'..'Z') || (c in 'a'..'z') || c == '\'' || c.isDigit()
    }

    private fun selectWholeText(label: String?) {
        val x = textView.length()
        selectRange(0, x, label = label ?: "answer_question_mark")
    }


    /**
     * Returns before doing anything when there is no layout yet. Handles may be null after
     * release, so ensureHandles runs before any popup is used. Both popups are dismissed and then
     * shown again at the new bounds before the menu is requested.
     */
    private fun selectRange(start: Int, endParam: Int, label: String) {
        if (textView.layout == null) return

        this.isActive = true
        ensureHandles()

        attachListeners()
        registerRecyclerListener()

        textSpannable = textView.text as? Spannable
        if (textSpannable == null) return

        // 应用选择并更新UI
        applySelection(start, endParam, false)
        hideCursor()
        updateHandles()
        actionListener.showMenu(textView, selectionInfo.startIndex, selectionInfo.endIndex, label)
    }

    override fun selectAllText(label: String?) {
        selectWholeText(label)
    }

    /**
     * Replaces the long-click listener. When disabled, it still returns true, so the long press is
     * consumed and no selection starts.
     */
    override fun setLongPressEnabled(isLongPressEnable: Boolean) {
        textView.setOnLongClickListener {
            if (!isLongPressEnable) {
                return@setOnLongClickListener true
            }
            actionListener.onLongPress(textView)
            resetSelection()
            selectAtTouch(lastTouchX, lastTouchY)
            true
        }
    }

    override fun isEndHandleShowing(): Boolean {
        return endHandle?.isShowing() ?: false
    }

    override fun notifySelectionChanged() {
        actionListener.showMenu(textView, selectionInfo.startIndex, selectionInfo.endIndex, "long_press_substep_analysis")
    }

    /**
     * Recreates handles that release set to null.
     */
    private fun ensureHandles() {
        if (startHandle == null) {
            startHandle =
                SelectionHandleView(textView.context, handleType = TYPE_SELECTION_START)
        }
        if (endHandle == null) {
            endHandle = SelectionHandleView(textView.context, handleType = TYPE_SELECTION_END)
        }
    }

    /**
     * clampSelection writes the final bounds into selectionInfo. Only then is the shared span
     * moved there and the selected text copied. updateSpanColors(true) colours only the selected
     * part.
     */
    fun applySelection(start: Int, end: Int, collapseForward: Boolean) {
        clampSelection(start, end, collapseForward)
        textSpannable?.let { spannable ->

            if (selectionSpan == null) {
                selectionSpan = BackgroundColorSpan(selectionColor)
            }
            spannable.setSpan(selectionSpan, selectionInfo.startIndex, selectionInfo.endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            selectionInfo.selectionContent = spannable.subSequence(selectionInfo.startIndex, selectionInfo.endIndex).toString()


            updateSpanColors(true)
        }
    }

    /**
     * With isSelected true, only the selected range is coloured and the ranges before and after
     * are left as they are. With false, the before and after ranges are reset to 0 too, and
     * resetSelection then clears the whole text.
     */
    private fun updateSpanColors(isSelected: Boolean) {
        val beforeSpan = subSpannable(0, selectionInfo.startIndex)
        if (beforeSpan != null && !isSelected) {
            setSpanState(beforeSpan, 0)
        }
        val selectedSpan = subSpannable(selectionInfo.startIndex, selectionInfo.endIndex)
        selectedSpan?.let {
            setSpanState(it, selectionColor)
        }
        val afterSpan = subSpannable(selectionInfo.endIndex, textSpannable?.length ?: 0)
        if (afterSpan != null && !isSelected) {
            setSpanState(afterSpan, 0)
        }
    }

    /**
     * Assigns the colour to every LatexSpan and to field b of every c span found in the given
     * range.
     */
    private fun setSpanState(span: Spannable, backgroundColor: Int) {
        span.getSpans(0, span.length, LatexSpan::class.java)?.forEach {
            it.backgroundColor = backgroundColor
        }
        span.getSpans(0, span.length, io.noties.markwon.ext.a.c::class.java)?.forEach {
            it.b = backgroundColor
        }
    }

    /**
     * Returns null when there is no spannable or the subsequence is not Spannable.
     */
    private fun subSpannable(start: Int, end: Int): Spannable? {
        return textSpannable?.subSequence(start, end) as? Spannable
    }

    /**
     * Returns unchanged on empty text or start > end. For example, with length 10, start 12 and
     * end 12 become (9, 10). With (6, 6), the end moves to 7, or the start moves to 5 when
     * startIsFixedPoint is true. Negative arguments keep the previous bound.
     */
    private fun clampSelection(start: Int, end: Int, startIsFixedPoint: Boolean) {

        val textLength = textView.text?.length ?: return
        if (textLength == 0) {
            return
        }
        if (start > end) {
            return
        }
        if (start > -1) {
            selectionInfo.startIndex = (start)
        }
        if (end > -1) {
            selectionInfo.endIndex = (end)
        }
        if ( selectionInfo.startIndex > (textLength - 1)) {
            selectionInfo.startIndex = (textLength - 1)
        }
        if ( selectionInfo.endIndex > textLength) {
            selectionInfo.endIndex = (textLength)
        }
        if ( selectionInfo.startIndex >= selectionInfo.endIndex) {
            if (startIsFixedPoint) {
                if (!(selectionInfo.endIndex <= 0)) {
                    selectionInfo.startIndex = (selectionInfo.endIndex - 1)
                }
            } else {
                if (!(selectionInfo.startIndex >= textLength)) {
                    selectionInfo.endIndex = (selectionInfo.startIndex + 1)
                }
            }
            // Snaps a collapsed range to character boundaries: start moves back and end moves
            // forward, so a one-char range does not split a surrogate pair or a combining
            // sequence.
            val breakIterator = (BreakIterator.getCharacterInstance())
            breakIterator.setText(this.textSpannable.toString())

            selectionInfo.startIndex = (if (breakIterator.isBoundary( selectionInfo.startIndex)) selectionInfo.startIndex else breakIterator.preceding( selectionInfo.startIndex))
            selectionInfo.endIndex = (if (breakIterator.isBoundary(selectionInfo.endIndex)) selectionInfo.endIndex else breakIterator.following(selectionInfo.endIndex))
        }
    }

    /**
     * Only dismisses the popups. The selection, its span and isActive stay unchanged.
     */
    fun hideCursor() {
        ALog.e("SelectableTextHelperForChat", "hideCursor")
        startHandle?.hidePopup()
        endHandle?.hidePopup()
    }

    /**
     * Removes the selection span and resets span backgrounds across the whole text. The bounds in
     * selectionInfo are kept.
     */
    fun resetSelection() {
        ALog.e("SelectableTextHelperForChat", "resetSelectionInfo")
        selectionInfo.selectionContent = null
        textSpannable?.removeSpan(selectionSpan)
        updateSpanColors(false)

        textSpannable?.let { setSpanState(it, 0) }
    }

    /**
     * Counts as visible when the line of either bound is visible.
     */
    fun isSelectionVisible(): Boolean {
        // 选中文本所占区域不在可视范围内,则判断为选中文本不可见
        return isOffsetVisible(selectionInfo.startIndex) || isOffsetVisible(selectionInfo.endIndex)
    }

    /**
     * The whole line must lie inside the global visible rect, so a partly clipped line counts as
     * hidden. In the QA scene, a context implementing IScrollableInfoAbility adds a limit: a line
     * whose top is at or below the scrollable rect's bottom is hidden. Missing info means no
     * limit.
     */
    fun isOffsetVisible(offset: Int): Boolean {
        val layout = textView.layout ?: return false
        val globalVisible = textView.getGlobalVisibleRect(visibleRect)
        textView.getLocationInWindow(textLocation)
        val line = layout.getLineForOffset(offset)
        val lineTop = layout.getLineTop(line) + textLocation[1] + textView.paddingTop
        val lineBottom = layout.getLineBottom(line) + textLocation[1] + textView.paddingTop

        if (bizScene == SelectBizScene.QA) {
            if ((textView.context is IScrollableInfoAbility)) {
                val scrollableRange =
                                (textView.context as IScrollableInfoAbility).getScrollableInfo()


                if (lineTop >= (scrollableRange?.scrollableRect?.bottom ?: Integer.MAX_VALUE)) {
                    return false
                }
            }
        }

        // 检查行是否在可视区域内
        val output = lineTop >= visibleRect.top && lineBottom <= visibleRect.bottom && globalVisible
        return output
    }

    /**
     * Full teardown, run on detach: clears the selection, hides the menu and popups, removes all
     * three listeners and drops the handles. A later selectRange attaches everything again.
     */
    fun release() {
        resetSelection()
        hideCursor()
        isActive = false
        recyclerScrollListener?.let {
            recyclerProvider?.holder()?.recyclerView?.removeOnScrollListener(
                        it)
        }
        actionListener.hideMenu()
        startHandle = null
        endHandle = null
        textView.viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
        onScrollChangedListener = null
        textView.removeOnAttachStateChangeListener(onAttachStateChangeListener)
        onAttachStateChangeListener = null
        recyclerScrollListener?.let {
            recyclerProvider?.holder()?.recyclerView?.removeOnScrollListener(
                        it)
        }
        recyclerScrollListener = null
    }

    fun setSelectAll(selectAll: Boolean) {
        isSelectAll = selectAll
    }

    /**
     * Like hideTask, but it runs even during a scroll and does not hide the menu. The view
     * listeners and the handles stay attached.
     */
    override fun clearSelection() {
        hideCursor()
        resetSelection()
        isActive = false
        recyclerScrollListener?.let {
            recyclerProvider?.holder()?.recyclerView?.removeOnScrollListener(
                        it)
        }
    }

    /**
     * Values of handleType. The start handle moves startIndex, and the end handle moves endIndex.
     */
    companion object {
        private const val TYPE_SELECTION_START = 0
        private const val TYPE_SELECTION_END = 1
    }
}
