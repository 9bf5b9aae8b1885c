/*
 * Adds sentence selection with two draggable handles to a TextView inside a scrolling chat list. A
 * long click maps the last touch-down point to a text offset, widens it to a sentence range,
 * highlights it with one background span and shows a START and an END HandleView, each in its own
 * popup. Dragging a handle recomputes that end of the range, re-highlights the text, moves the
 * popups, and scrolls the parent list when the finger nears the list's top or bottom edge. Both
 * handles and the helper read and mutate the single selectionInfo, and the isActive and
 * isHidePending flags coordinate the handles, hideRunnable and the scroll detector. Selection
 * changes are reported through SelectionActions (onSelect, clearSelection), and destroy tears
 * everything down when the view detaches.
 */
package com.edu.tutor.guix.selectable.chat

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.apm.trace.a.b_2
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.edu.tutor.tools.show
import com.edu.ev.latex.android.span.ScaledReplacementSpan
import com.edu.tutor.guix.R
import com.edu.tutor.guix.selectable.ScrollableInfoProvider
import com.edu.tutor.guix.selectable.TextOffsetCalculator
import com.edu.tutor.guix.selectable.sentence.SentenceRangeFinder
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.dpToPxFloat
import com.ss.android.agilelogger.ALog
import io.noties.markwon.ext.onetex.c_2
import java.text.BreakIterator

/**
 * The TextView's text is re-set as a SPANNABLE buffer in init so the highlight span can be
 * attached later. When parentScenario is null, or gives no visible list rect, auto-scroll never
 * triggers and the non-QA visibility check treats every line as visible, because the missing
 * bounds fall back to Int.MIN_VALUE and Int.MAX_VALUE.
 */
class SelectableTextHelperForChat(
    private val textView: TextView,
    private val showDismissCmdListener: SelectionActions,
    private val parentScenario: ChatScrollableInfoProvider?
) : SelectCallback {

    /**
     * One selection handle drawn inside a PopupWindow: a vertical bar as tall as the selected
     * line, with a circle on top for START or at the bottom for END. Its position is recomputed
     * from the text layout each time the selection changes.
     */
    inner class HandleView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        val handleType: Int
    ) : View(context, attrs, defStyleAttr) {

        /**
         * Also the popup width and the extra height added under or over the bar for the circle, so
         * totalHeight = handleWidth + handleHeight.
         */
        private var handleWidth: Float = 30.dpToPxFloat()
        /**
         * Height in pixels of the line that holds this handle's end of the selection; it stays 0
         * until updateHeight finds a layout.
         */
        private var handleHeight = 0
        private var totalHeight: Float = handleWidth + handleHeight
        private val handleRadius: Float = 10.dpToPxFloat() / 2
        private val offsetX: Float = 0.dpToPxFloat()
        private val strokeWidth: Float = 2.dpToPxFloat()
        /**
         * The circle's centre x is handleRadius + offsetX + circleSize = 5 + 0 + 10 = 15 dp, which
         * is handleWidth / 2, so the circle sits on the bar's axis.
         */
        private val circleSize: Float = 10.dpToPxFloat()

        /**
         * Filled by getLocationInWindow before each position calculation; extraX and extraY read
         * it and are stale until then.
         */
        private val windowLocation = IntArray(2)
        private var touchDownX = 0f
        private var touchDownY = 0f
        private var isDragging = false

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorResolver.resolveColor(R.color.common_brand)
            style = Paint.Style.FILL_AND_STROKE
        }
        val popupWindow = PopupWindow(this)
        private val extraX: Int
            get() = windowLocation[0] + textView.paddingLeft
        private val extraY: Int
            get() = windowLocation[1] + textView.paddingTop
        private val drawTranslateY: Float
            get() = handleHeight.toFloat()

        /**
         * Clipping is off so a handle near a screen edge can extend past it. The popup is not
         * focusable, so the text view keeps input. It is outside-touchable, so the interceptor
         * below receives ACTION_OUTSIDE.
         */
        init {
            popupWindow.apply {
                isClippingEnabled = false
                isOutsideTouchable = true
                width = handleWidth.toInt()
                isFocusable = false
            }
            updateHeight()
            // A touch outside the handle schedules hideRunnable after 100 ms and consumes the
            // event, unless the scroll detector is active. Clearing isHidePending here lets a
            // later ACTION_UP tell whether the hide has already run. Any showOrUpdatePosition call
            // before then cancels the hide.
            popupWindow.setTouchInterceptor { v, event ->
                if(event.actionMasked == MotionEvent.ACTION_OUTSIDE){
                    ALog.e(TAG, "outside, ${scrollDetector.isActive} handleType:$handleType")
                    if (scrollDetector.isActive) return@setTouchInterceptor false
                    isHidePending = false
                    textView.postDelayed(hideRunnable, 100)
                    true
                }else false
            }
        }

        fun isShowing() = popupWindow.isShowing

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.save()
            // With the circle centred at x = handleWidth / 2, START draws the circle at the top
            // and the bar from there down by the line height. END draws the bar from 0 to the line
            // height and the circle at its lower end.
            if (handleType == START) {
                canvas.drawCircle(
                    handleRadius + offsetX + circleSize, handleRadius, handleRadius, paint
                )
                canvas.drawRect(
                    handleWidth / 2 - strokeWidth / 2, handleRadius,
                    handleWidth / 2 + strokeWidth / 2, drawTranslateY + handleRadius, paint
                )
            } else {
                canvas.drawRect(
                    handleWidth / 2 - strokeWidth / 2, 0f,
                    handleWidth / 2 + strokeWidth / 2, drawTranslateY, paint
                )
                canvas.drawCircle(
                    handleRadius + offsetX + circleSize, drawTranslateY, handleRadius, paint
                )
            }
            canvas.restore()
        }

        /**
         * isDragging is set on DOWN and cleared by the first MOVE. On UP it is therefore still
         * true only for a press without movement, and only that case checks for or cancels the
         * pending outside-touch hide.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.x
                    touchDownY = event.y
                    isDragging = true
                }

                MotionEvent.ACTION_MOVE -> {
                    // Each move calls clearSelection on the listener before the range changes; the
                    // new range is reported again on UP.
                    isDragging = false
                    showDismissCmdListener.clearSelection()

                    val rawX = event.rawX
                    val rawY = event.rawY

                    // The list is scrolled before the selection is recomputed, so the new offset
                    // is looked up against the scrolled layout position.
                    val (shouldScroll, scrollY) = computeScrollDelta(rawY)

                    if (handleType == START) {
                        if (shouldScroll) {
                            // The controller records which handle caused the scroll:
                            // BASE_ADJUST_SCROLLABLE_VIEW for START, BASE_START_SCROLLABLE_VIEW
                            // for END. It is reset to null on UP or CANCEL.
                            controller = ScrollableData(true, BASE_ADJUST_SCROLLABLE_VIEW)
                            parentScenario?.getInfo()?.scrollableView?.scrollBy(0, scrollY)
                            showOrUpdateCursor()
                        }
                        // rawX - touchDownX is the handle's left edge on screen. The START
                        // handle's x is shifted right by handleWidth before the point is mapped to
                        // a text offset.
                        updateTouchPosition(
                            rawX - touchDownX + handleWidth - offsetX, rawY - touchDownY
                        )
                    } else {
                        if (shouldScroll) {
                            controller = ScrollableData(true, BASE_START_SCROLLABLE_VIEW)
                            parentScenario?.getInfo()?.scrollableView?.scrollBy(0, scrollY)
                            showOrUpdateCursor()
                        }
                        updateTouchPosition(rawX - touchDownX + offsetX, rawY - touchDownY)
                    }
                }

                // Ends a drag: stops any list scroll, clears the controller and switches to
                // DRAG_PRESS. The range is reported only if at least one end lies on a visible
                // line.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isDragging) {
                        isDragging = false
                        if (isHidePending) return true
                        textView.removeCallbacks(hideRunnable)
                    }
                    parentScenario?.getInfo()?.scrollableView?.stopScroll()
                    controller = null
                    selectMode = SelectMode.DRAG_PRESS
                    if (isAnyOffsetVisible()) {
                        showDismissCmdListener.onSelect(
                            textView, selectionInfo.startIndex, selectionInfo.endIndex,
                            SelectMode.DRAG_PRESS.value
                        )
                    }
                }
            }
            return true
        }

        // Decides whether the list should auto-scroll while the handle is dragged near its edges.
        private fun computeScrollDelta(rawY: Float): Pair<Boolean, Int> {
            // Builds the text view's screen rect, raised by the first baseline plus paddingTop and
            // extended by paddingBottom. If the whole text fits inside the list's visible rect,
            // nothing scrolls. Otherwise it scrolls up by 10 px when the text overflows the top
            // and the finger is less than 100 px below the list top. It scrolls down by 10 px when
            // the text overflows the bottom and the finger is within 200 px of the list bottom.
            // Example: list top 200 and rawY 250 give 150 < 200, which yields (true, -10).
            val textViewRect = Rect()
            val textViewLocation = IntArray(2).apply { textView.getLocationOnScreen(this) }
            textViewRect.top = textViewLocation[1]
            textViewRect.bottom = textViewLocation[1] + textView.height
            textViewRect.top -= (textView.layout?.getLineBaseline(0) ?: 0) + textView.paddingTop
            textViewRect.bottom += textView.paddingBottom
            val rvVisibleRect = parentScenario?.getInfo()?.rectRv ?: return false to 0
            if (textViewRect.top >= rvVisibleRect.top &&
                textViewRect.bottom <= rvVisibleRect.bottom
            ) return false to 0

            val location = intArrayOf(0, 0).apply { textView.getLocationInWindow(this) }
            val out: Boolean = textViewRect.top < rvVisibleRect.top
            val down: Boolean = textViewRect.bottom > rvVisibleRect.bottom
            return when {
                out && rawY - SCROLL_THRESHOLD_TOP < rvVisibleRect.top -> true to -SCROLL_STEP_Y
                down && rawY + SCROLL_THRESHOLD_BOTTOM >= rvVisibleRect.bottom -> true to SCROLL_STEP_Y
                else -> false to 0
            }
        }

        /**
         * Converts raw screen coordinates to view coordinates by subtracting the window location.
         * START uses the plain point-to-offset lookup. END uses findNearestOffset with its current
         * end offset as the reference.
         */
        private fun updateTouchPosition(rawX: Float, rawY: Float) {
            val layout = textView.layout ?: return
            textView.getLocationInWindow(windowLocation)
            val isStart = handleType == START
            val fixedOffset = if (isStart) selectionInfo.startIndex else selectionInfo.endIndex
            val newX = rawX - windowLocation[0]
            val newY = rawY - windowLocation[1]
            var newOffset =
                if (isStart) TextOffsetCalculator.getOffsetAtPoint(textView, newX.toInt(), newY.toInt())
                else TextOffsetCalculator.findNearestOffset(textView, newX.toInt(), newY.toInt(), fixedOffset)

            // If the dragged handle would cross the other one, the offset is looked up again at
            // the same x but at the vertical centre of the other handle's line. This keeps the
            // crossing on that line, and adjustRange then widens any collapsed range.
            if (isStart) {
                if (newOffset > selectionInfo.endIndex) {
                    val lineCenter = getLineCenter(layout, selectionInfo.endIndex)
                    newOffset = TextOffsetCalculator.getOffsetAtPoint(textView, newX.toInt(), lineCenter)
                }
            } else {
                if (newOffset < selectionInfo.startIndex) {
                    val lineCenter = getLineCenter(layout, selectionInfo.startIndex)
                    newOffset = TextOffsetCalculator.getOffsetAtPoint(textView, newX.toInt(), lineCenter)
                }
            }

            // resetSelection removes the old span but keeps the indices, so the fixed end read
            // below is still the previous one.
            resetSelection()
            if (isStart) highlightRange(newOffset, selectionInfo.endIndex, true)
            else highlightRange(selectionInfo.startIndex, newOffset, false)

            showOrUpdatePosition(selectionInfo.startIndex, selectionInfo.endIndex)
            ALog.i(TAG, "updateTouchPosition ")
        }

        /**
         * Vertical midpoint of the line holding the offset, in layout coordinates; for example,
         * top 40 and bottom 88 give 64.
         */
        private fun getLineCenter(layout: Layout, offset: Int): Int {
            val line = layout.getLineForOffset(offset)
            val top = layout.getLineTop(line)
            val bottom = layout.getLineBottom(line)
            return top + (bottom - top) / 2
        }

        fun dismiss() = popupWindow.dismiss()

        /**
         * Repositions from the current selectionInfo rather than from explicit offsets.
         */
        fun refreshPosition() {
            showOrUpdatePosition(selectionInfo.startIndex, selectionInfo.endIndex)
        }

        /**
         * Places the popup so the circle's centre (15 dp from its left) lands on the caret x from
         * getPrimaryHorizontal. START is raised by handleRadius so the circle sits above the line
         * top, and END starts at the line top so its circle hangs below the line. If the offset's
         * line is outside the visible bounds, the popup stays shown but its content is made
         * invisible, which keeps it in place for when it scrolls back. Exceptions are logged and
         * swallowed.
         */
        fun showOrUpdatePosition(
            startOffset: Int,
            endOffset: Int
        ) {
            try {
                val layout = textView.layout ?: return
                updateHeight()
                textView.getLocationInWindow(windowLocation)
                // Any reposition cancels a pending outside-touch hide.
                textView.removeCallbacks(hideRunnable)
                val offset = if (handleType == START) startOffset else endOffset
                val x = layout.getPrimaryHorizontal(offset)
                val y = layout.getLineTop(layout.getLineForOffset(offset)).toFloat()
                if (handleType == START) {
                    val xPos = (x - (offsetX + handleRadius + circleSize) + extraX).toInt()
                    val yPos = (y + extraY - handleRadius).toInt()
                    if (!isOffsetVisible(offset)) {
                        ALog.e(TAG, "start showOrUpdateCursorPosition out bound")
                        popupWindow.contentView?.makeInvisible()
                    } else {
                        ALog.e(TAG, "start showOrUpdateCursorPosition in bound")
                        popupWindow.contentView?.show()
                    }
                    if (popupWindow.isShowing) {
                        popupWindow.update(xPos, yPos, handleWidth.toInt(),totalHeight.toInt())
                    } else {
                        // Gravity 0 with window coordinates, matching the getLocationInWindow
                        // offsets above.
                        popupWindow.showAtLocation(textView, 0, xPos, yPos)
                    }
                } else {
                    val xPos = (x - offsetX - handleRadius - circleSize + extraX).toInt()
                    val yPos = (y + extraY).toInt()
                    if (!isOffsetVisible(offset)) {
                        ALog.e(TAG, "end showOrUpdateCursorPosition out bound")
                        popupWindow.contentView?.makeInvisible()
                    } else {
                        ALog.e(TAG, "end showOrUpdateCursorPosition in bound")
                        popupWindow.contentView?.show()
                    }
                    if (popupWindow.isShowing) {
                        popupWindow.update(xPos, yPos, handleWidth.toInt(),totalHeight.toInt())
                    } else {
                        popupWindow.showAtLocation(textView, 0, xPos, yPos)
                    }
                }
            } catch (e: Exception) {
                ALog.e(TAG, "showOrUpdateCursorPosition error: ${e.message}")
            }
        }

        /**
         * Sizes the bar to the bounds of the line that holds this handle's end. For example, a 48
         * px line with handleWidth = 90 px gives totalHeight 138, which becomes the popup height.
         */
        private fun updateHeight() {
            textView.layout?.let { layout ->
                val rect = Rect()
                val line: Int = if (handleType == START) {
                    layout.getLineForOffset(selectionInfo.startIndex)
                } else {
                    layout.getLineForOffset(selectionInfo.endIndex)
                }
                layout.getLineBounds(line, rect)
                handleHeight = rect.height()
                totalHeight = handleWidth + handleHeight
                popupWindow.height = totalHeight.toInt()
            }
        }
    }

    /**
     * Describes an auto-scroll started from a handle drag; type is one of the BASE_* constants.
     */
    data class ScrollableData(val fromDrag: Boolean, val type: Int)

    /**
     * Indices are character offsets into the text view's text. endIndex is exclusive, as used by
     * setSpan and subSequence, and -1 means no selection has been made yet.
     */
    data class SelectionInfo(
        var startIndex: Int,
        var endIndex: Int,
        var selectionContent: String? = null
    )

    /**
     * The SCROLL_* values are raw pixels, because they are compared against MotionEvent.rawY and
     * screen rects.
     */
    companion object {
        private const val TAG = "SelectableTextHelperForChat"
        const val BASE_START_SCROLLABLE_VIEW = 0
        const val BASE_ADJUST_SCROLLABLE_VIEW = 1
        private const val SCROLL_THRESHOLD_TOP = 100
        private const val SCROLL_STEP_Y = 10
        private const val SCROLL_THRESHOLD_BOTTOM = 200
        private const val START = 0
        private const val END = 1
    }

    /**
     * Last ACTION_DOWN position in the text view's own coordinates; the long-click handlers select
     * at this point.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * The spannable that carries the highlight; it is captured in startSelection and null before
     * the first selection.
     */
    private var text: Spannable? = null
    /**
     * A single span object reused for every highlight, so each setSpan moves it instead of adding
     * another.
     */
    private var highlightSpan: BackgroundColorSpan? = null
    private var startCursor: HandleView? = null
    private var endCursor: HandleView? = null
    private var highlightColor = ColorResolver.resolveColor(R.color.common_select_guix)
    // Clears the selection unless the scroll detector is still tracking a scroll.
    private val hideRunnable = Runnable {
        // Setting isHidePending before the scroll check marks the hide as having fired even if it
        // bails out, which makes a tap-up on a handle skip reporting afterwards. While the
        // detector is active, the selection and handles are left as they are.
        fpsTracker.b()
        isHidePending = true
        ALog.e(TAG, "hideTask,isActive:$isActive")
        if (scrollDetector.isActive) return@Runnable
        ALog.e(TAG, "hideTask执行")
        resetSelection()
        hideCursor()
        isActive = false
        recyclerScrollListener?.let {
            parentScenario?.getInfo()?.scrollableView?.removeOnScrollListener(it)
        }
    }
    /**
     * Scratch array for isOffsetVisible.
     */
    private val location = IntArray(2)
    /**
     * True from startSelection until onStart, a completed hideRunnable or destroy. It gates
     * re-showing the handles when a scroll stops and re-reporting the selection when the list goes
     * idle.
     */
    private var isActive = false
    private var isHidePending = false
    var controller: ScrollableData? = null
    var selectMode: SelectMode = SelectMode.LONG_PRESS
    var bizScene: SelectBizScene = SelectBizScene.CHAT
    var cardType: SelectCardType = SelectCardType.QA_CARD
    /**
     * When true, selectAtPoint selects the whole text instead of a sentence.
     */
    private var longPressDisabled: Boolean = false
    /**
     * Shared and mutated in place by both handles and by every range operation; it is never
     * replaced.
     */
    val selectionInfo = SelectionInfo(-1, -1)
    private val fpsTracker = b_2("text_select_FPS", false)

    fun updateBizScene(bizScene: SelectBizScene) {
        this.bizScene = bizScene
    }

    fun updateCardType(type: SelectCardType) {
        this.cardType = type
    }

    /**
     * The spannable buffer lets later code cast the text to Spannable. The transparent
     * highlightColor keeps the platform's own selection colour from showing over the custom span.
     */
    init {
        initTouchListener()
        attachListeners()
        textView.setText(textView.text, TextView.BufferType.SPANNABLE)
        textView.highlightColor = Color.TRANSPARENT
        startCursor = HandleView(textView.context, handleType = START)
        endCursor = HandleView(textView.context, handleType = END)
    }

    /**
     * During a scroll the handles are hidden and the action UI is cleared on every update. When
     * the scroll stops, the handles are re-shown if the selection is still active, after 200 ms in
     * the QA scene and on the next post otherwise. isActive is checked again when the delayed task
     * runs.
     */
    private val scrollDetector = SelectionStateController().apply {
        setListener(object : SelectionStateController.StateListener {
            override fun onUpdate() {
                ALog.e(TAG, "scrollDetector onScroll")
                showDismissCmdListener.clearSelection()
            }

            override fun onStart() {
                hideCursor()
                ALog.e(TAG, "scrollDetector onStart")
            }

            override fun onStop() {
                ALog.e(TAG, "scrollDetector onStop, isActive:$isActive")
                if (isActive) {
                    textView.postDelayed({
                        if (isActive) showOrUpdateCursor()
                    }, if (bizScene == SelectBizScene.QA) 200 else 0)
                }
            }
        })
    }

    /**
     * Line-break separators removed from either end of a selection by trimSeparators.
     */
    private val paragraphSeparators = listOf("\n", "\n ")
    /**
     * The touch listener returns false so the TextView still handles the event and can detect the
     * long click. It only records where the press began.
     */
    private fun initTouchListener() {
        textView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                lastTouchX = event.x
                lastTouchY = event.y
            }
            false
        }

        // A long click rebinds the listener to this view, clears the old highlight, and selects
        // the sentence at the last touch-down point.
        textView.setLongClickListener {
            showDismissCmdListener.bindTextView(textView)
            resetSelection()
            selectAtPoint(lastTouchX, lastTouchY)
        }
    }

    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var attachStateListener: View.OnAttachStateChangeListener? = null

    /**
     * Detaching the view from its window runs destroy. A change in the view's height rebinds it to
     * the listener.
     */
    private fun attachListeners() {
        if (attachStateListener == null) {
            attachStateListener = object : View.OnAttachStateChangeListener {
                // Detaching runs the full teardown, which also nulls the handles that
                // startSelection recreates through ensureCursors.
                override fun onViewDetachedFromWindow(v: View) = destroy()
                override fun onViewAttachedToWindow(v: View) {}
            }.also { textView.addOnAttachStateChangeListener(it) }
        }

        if (layoutChangeListener == null) {
            layoutChangeListener = View.OnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                if (bottom - top != oldBottom - oldTop) {
                    showDismissCmdListener.bindTextView(textView)
                }
            }.also { textView.addOnLayoutChangeListener(it) }
        }
    }
    private var recyclerScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * The list listener is created once per helper lifetime. It is removed before it is added, so
     * calling this on every selection does not attach it twice. Without a scrollable view, any
     * scroll in the view tree ends the selection through onStart.
     */
    fun registerScrollListeners() {
        if (recyclerScrollListener == null) {
            recyclerScrollListener = object : RecyclerView.OnScrollListener() {
                private var isScrolling = false
                // While a selection is shown, any scroll clears the action UI. If the list is not
                // in a dragging or settling state, as with a scroll that does not come from a
                // gesture, the sentence at the last touch point is selected again after 300 ms,
                // provided the view is still attached and has text.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (showDismissCmdListener.isSelecting()) {
                        showDismissCmdListener.clearSelection()
                        if (!isScrolling) {
                            ALog.e(TAG, "on action up")
                            textView.postDelayed({
                                if (ViewCompat.isAttachedToWindow(textView) && textView.text.isNotEmpty()) {
                                    resetSelection()
                                    selectAtPoint(lastTouchX, lastTouchY)
                                }
                            }, 300)
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    ALog.e(TAG, "scrollStateListener state:$newState")
                    // DRAGGING and SETTLING are both above SCROLL_STATE_IDLE, so either counts as
                    // scrolling.
                    isScrolling = newState > RecyclerView.SCROLL_STATE_IDLE

                    when (newState) {
                        // When the list goes idle, the current range is reported again after 350
                        // ms if the selection is still active and an end is visible, and the
                        // detector is switched off. Any other state switches it on, which hides
                        // the handles.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            if (isActive) {
                                textView.postDelayed({
                                    if (isActive && isAnyOffsetVisible()) {
                                        showDismissCmdListener.onSelect(
                                            textView, selectionInfo.startIndex, selectionInfo.endIndex,
                                            selectMode.value
                                        )
                                    }
                                }, 350)
                            }
                            scrollDetector.deactivate()
                        }

                        else -> {
                            scrollDetector.activate()
                        }
                    }
                }
            }
        }
        recyclerScrollListener?.let {
            parentScenario?.getInfo()?.scrollableView?.removeOnScrollListener(it)
            parentScenario?.getInfo()?.scrollableView?.addOnScrollListener(it)
        }
        if (parentScenario?.getInfo()?.scrollableView == null) {
            if(scrollChangedListener == null){
                scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
                    ALog.e(TAG, "onScrollChangedListener")
                    onStart()
                }
            }
            textView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
        }

    }

    /**
     * x and y are in the text view's coordinates. SentenceRangeFinder returns the start and end
     * offsets of the sentence that contains the offset at that point.
     */
    fun selectAtPoint(x: Float, y: Float) {
        if (longPressDisabled) {
            startSelection(0, textView.length(), SelectMode.LONG_PRESS, true)
        } else {
            val offset = TextOffsetCalculator.getOffsetAtPoint(textView, x.toInt(), y.toInt())
            val (paraStart, paraEnd) = SentenceRangeFinder.findSentenceRange(
                textView.text.toString(),
                offset
            )
            startSelection(paraStart, paraEnd, SelectMode.LONG_PRESS, true)
        }
    }

    /**
     * Does nothing until the text has a layout. It marks the selection active, recreates handles
     * removed by destroy, registers the scroll listeners, and captures the spannable before
     * highlighting. The handles are hidden and then shown, so both popups are placed from the new
     * range. onSelect fires only when canShowAction is set and an end is on screen.
     */
    private fun startSelection(
        from: Int,
        to: Int,
        selectMode: SelectMode?,
        canShowAction: Boolean
    ) {
        textView.layout?.let {
            fpsTracker.a()
            isActive = true
            ensureCursors()
            attachListeners()
            registerScrollListeners()
            text = textView.text as? Spannable
            if (text == null) return
            selectMode?.let {
                this.selectMode = it
            }
            highlightRange(from, to, false)

            hideCursor()
            showOrUpdateCursor()
            if (canShowAction && isAnyOffsetVisible()) {
                showDismissCmdListener.onSelect(
                    textView, selectionInfo.startIndex, selectionInfo.endIndex,
                    this.selectMode.value
                )
            }
        }
    }

    /**
     * Ends the selection immediately, with no check of the scroll detector, and clears the
     * listener's UI as well.
     */
    override fun onStart() {
        fpsTracker.b()
        hideCursor()
        resetSelection()
        showDismissCmdListener.clearSelection()
        isActive = false
        recyclerScrollListener?.let {
            parentScenario?.getInfo()?.scrollableView?.removeOnScrollListener(it)
        }
    }

    /**
     * Replaces the long-click listener. While inactive, a long press is consumed (returns true)
     * but selects nothing.
     */
    override fun onActiveChanged(isActive: Boolean) {
        textView.setOnLongClickListener {
            Logger2.info(TAG, "switchLongClickListener")
            if (isActive) {
                resetSelection()
                selectAtPoint(lastTouchX, lastTouchY)

            }
            true
        }
    }

    fun setLongPressDisabled(disabled: Boolean) {
        this.longPressDisabled = disabled
    }


    /**
     * Both branches end in showOrUpdatePosition with the current range, because refreshPosition
     * makes the same call. It returns early if destroy has removed either handle.
     */
    fun showOrUpdateCursor() {
        ALog.e(TAG, "showOrUpdateCursor")
        val start = startCursor ?: return
        val end = endCursor ?: return
        if (start.isShowing()) {
            start.showOrUpdatePosition(selectionInfo.startIndex, selectionInfo.endIndex)
        } else {
            start.refreshPosition()
        }
        if (end.isShowing()) {
            end.showOrUpdatePosition(selectionInfo.startIndex, selectionInfo.endIndex)
        } else {
            end.refreshPosition()
        }
    }

    /**
     * Recreates handles that destroy set to null.
     */
    private fun ensureCursors() {
        if (startCursor == null) startCursor = HandleView(textView.context, handleType = START)
        if (endCursor == null) endCursor = HandleView(textView.context, handleType = END)
    }



    /**
     * The range is normalized first. If the result is negative, inverted, or runs past the
     * spannable, nothing is highlighted, but the normalized indices remain in selectionInfo. The
     * span is INCLUSIVE_EXCLUSIVE, matching the exclusive endIndex.
     */
    fun highlightRange(from: Int, to: Int, isStartCursor: Boolean) {
        adjustRange(from, to, isStartCursor)
        if (selectionInfo.startIndex < 0 || selectionInfo.endIndex < 0 || selectionInfo.startIndex > selectionInfo.endIndex) {
            return
        }
        text?.let { text ->
            if (selectionInfo.endIndex > text.length) return
            if (highlightSpan == null) {
                highlightSpan = BackgroundColorSpan(highlightColor)
            }
            text.setSpan(
                highlightSpan,
                selectionInfo.startIndex,
                selectionInfo.endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            selectionInfo.selectionContent =
                text.subSequence(selectionInfo.startIndex, selectionInfo.endIndex).toString()
            // Passing true leaves the text outside the selection untouched and recolours only the
            // spans inside it.
            updateSpans(true)
        }
    }

    /**
     * With false (from resetSelection), the parts before and after the selection are set to
     * transparent. With true, only the selected part is set to the highlight colour. Invalid
     * ranges, such as the initial -1 indices, produce no subText and are skipped.
     */
    private fun updateSpans(changeSelectionArea: Boolean) {
        subText(0, selectionInfo.startIndex)?.let { span ->
            if (!changeSelectionArea) {
                applySpanColor(span, Color.TRANSPARENT)
            }
        }

        subText(
            selectionInfo.startIndex, selectionInfo.endIndex
        )?.let { span ->
            applySpanColor(span, highlightColor)
        }

        subText(selectionInfo.endIndex, text?.length ?: 0)?.let { span ->
            if (!changeSelectionArea) {
                applySpanColor(span, Color.TRANSPARENT)
            }
        }
    }

    /**
     * Writes the colour into every ScaledReplacementSpan's extraSpace and every c_2 span's b
     * within the given text.
     */
    private fun applySpanColor(span: Spannable, color: Int) {
        span.getSpans(0, span.length, ScaledReplacementSpan::class.java)?.forEach { span ->
            span.extraSpace = color
        }
        span.getSpans(0, span.length, c_2::class.java)?.forEach { span ->
            span.b = color
        }
    }

    /**
     * Returns null for any range that isInvalidRange rejects, or when the result is not Spannable.
     */
    private fun subText(from: Int, to: Int): Spannable? = when {
        isInvalidRange(from, to) -> null
        else -> text?.subSequence(from, to) as? Spannable
    }

    /**
     * Returns without change on empty text or when rawFrom > rawTo. A value of -1 keeps that end's
     * previous index. Start is clamped to length - 1 and end to length. For example, with length
     * 10, rawFrom 12 and rawTo 15 become 9..10. The range is then trimmed of separators and
     * snapped to character boundaries.
     */
    private fun adjustRange(rawFrom: Int, rawTo: Int, isStartCursor: Boolean) {
        val preText = textView.text ?: return
        val length = preText.length
        if (length == 0 || rawFrom > rawTo) return

        if (rawFrom > -1) selectionInfo.startIndex =  rawFrom
        if (rawTo > -1) selectionInfo.endIndex = rawTo

        if (selectionInfo.startIndex > length - 1) {
            selectionInfo.startIndex = length - 1
        }
        if (selectionInfo.endIndex > length) {
            selectionInfo.endIndex = length
        }
        // A collapsed or inverted range is widened by one character, away from the handle that did
        // not move. For example, dragging the start handle onto end 5 gives 4..5. The widening is
        // skipped when end is 0 (start side) or when end is at length (end side).
        if (selectionInfo.startIndex >= selectionInfo.endIndex) {
            if (isStartCursor) {
                if (selectionInfo.endIndex > 0) {
                    selectionInfo.startIndex = selectionInfo.endIndex - 1
                }
            } else {
                if (selectionInfo.endIndex < length) {
                    selectionInfo.endIndex = selectionInfo.startIndex + 1
                }
            }
        }
        trimSeparators()
        snapToCharBoundary()
    }


    // Drops leading and trailing line breaks from the selection.
    private fun trimSeparators() {
        // Both checks test the text as first selected, and each separator is removed at most once
        // per end. The new indices are written only if they still form a valid range.
        val spanned = textView.text as? Spannable ?: return
        var startIndex = selectionInfo.startIndex
        var endIndex = selectionInfo.endIndex
        if (startIndex < 0 || startIndex > endIndex || endIndex > spanned.length) return

        val selectedText = spanned.subSequence(startIndex, endIndex).toString()
        for (separator in paragraphSeparators) {
            if (selectedText.startsWith(separator)) {
                startIndex += separator.length
            }
            if (selectedText.endsWith(separator)) {
                endIndex -= separator.length
            }
        }

        if (startIndex < 0 || startIndex > endIndex || endIndex > spanned.length) return
        selectionInfo.startIndex = startIndex
        selectionInfo.endIndex = endIndex
    }

    // Keeps the selection from splitting a user-perceived character.
    private fun snapToCharBoundary() {
        // The start moves back and the end moves forward to the nearest grapheme boundary, so a
        // multi-unit character such as an emoji stays whole inside the selection.
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(textView.text.toString())

        selectionInfo.startIndex =
            if (iterator.isBoundary(selectionInfo.startIndex)) selectionInfo.startIndex
            else iterator.preceding(selectionInfo.startIndex)

        selectionInfo.endIndex =
            if (iterator.isBoundary(selectionInfo.endIndex)) selectionInfo.endIndex
            else iterator.following(selectionInfo.endIndex)
    }



    /**
     * Dismisses both popups but keeps the HandleView objects for reuse.
     */
    fun hideCursor() {
        ALog.e(TAG, "hideCursor")
        startCursor?.dismiss()
        endCursor?.dismiss()
    }

    /**
     * Removes the highlight and clears the replacement-span colours, but leaves startIndex and
     * endIndex as they were; drag handling relies on that.
     */
    fun resetSelection() {
        ALog.e(TAG, "resetSelectionInfo")
        selectionInfo.selectionContent = null
        text?.removeSpan(highlightSpan)
        updateSpans(false)
        text?.let {
            applySpanColor(it, Color.TRANSPARENT)
        }
    }

    /**
     * Scratch rect for getGlobalVisibleRect in isOffsetVisible.
     */
    private val visibleRect = Rect()

    private fun isAnyOffsetVisible(): Boolean {
        return isOffsetVisible(selectionInfo.startIndex) || isOffsetVisible(selectionInfo.endIndex)
    }

    /**
     * Computes the window Y range of the line that holds the offset. In the QA scene with a
     * ScrollableInfoProvider context, the line must start above the provider's rect bottom and lie
     * fully within the view's global visible rect. Otherwise it must lie within the list's visible
     * rect, and missing bounds count as unbounded.
     */
    fun isOffsetVisible(offset: Int): Boolean {
        val layout = textView.layout ?: return false
        val visible = textView.getGlobalVisibleRect(visibleRect)
        textView.getLocationInWindow(location)

        val line = layout.getLineForOffset(offset)
        val startY = location[1] + textView.paddingTop + layout.getLineTop(line)
        val endY = location[1] + textView.paddingTop + layout.getLineBottom(line)

        return if (bizScene == SelectBizScene.QA && textView.context is ScrollableInfoProvider) {
            val provider = (textView.context as ScrollableInfoProvider)
            val bottomY = provider.scrollableInfo?.rect?.bottom ?: Int.MAX_VALUE
            if (startY >= bottomY) return false
            startY >= visibleRect.top && endY <= visibleRect.bottom && visible
        } else {
            val scrollableInfo = parentScenario?.getInfo()
            val top = scrollableInfo?.rectRv?.top ?: Int.MIN_VALUE
            val bottom = scrollableInfo?.rectRv?.bottom ?: Int.MAX_VALUE
            startY >= top && endY <= bottom
        }
    }

    /**
     * Full teardown, also run when the view detaches. It clears the highlight and UI, nulls the
     * handles so ensureCursors builds new ones, and removes the layout, attach and list listeners.
     * recyclerScrollListener is set to null, so the next registerScrollListeners call creates a
     * fresh one.
     */
    fun destroy() {
        ALog.i(TAG, "destroy")
        resetSelection()
        hideCursor()
        isActive = false
        recyclerScrollListener?.let {
            parentScenario?.getInfo()?.scrollableView?.removeOnScrollListener(it)
        }
        showDismissCmdListener.clearSelection()
        startCursor = null
        endCursor = null
        textView.removeOnLayoutChangeListener(layoutChangeListener)
        layoutChangeListener = null
        textView.removeOnAttachStateChangeListener(attachStateListener)
        attachStateListener = null
        recyclerScrollListener?.let {
            parentScenario?.getInfo()?.scrollableView?.removeOnScrollListener(it)
        }
        recyclerScrollListener = null
    }

    /**
     * Checks bounds against the text view's current text length, with a null text counting as
     * length 0.
     */
    private fun isInvalidRange(from: Int, to: Int): Boolean {
        return from < 0 || to < 0 || from > to || to > (textView.text?.length ?: 0)
    }
}
