/*
 * Keeps a highlighted text selection on a TextView. selectRange clamps the requested offsets into
 * selectionInfo, moves one reused BackgroundColorSpan over that range of the text's Spannable,
 * stores the selected string and recolors embedded LatexSpan and c_2 spans. clearSelection removes
 * the highlight and sets those backgrounds to transparent. The inner SelectionHandleView is a
 * handle drawn in its own PopupWindow: each drag maps the finger to a text offset, reselects,
 * repositions the popup and, near the edges of selectionMenu's scrollable bounds, scrolls its
 * RecyclerView. textView, selectionInfo and selectionReporter are lateinit and must be assigned
 * before any selection or touch handling.
 */
package com.edu.tutor.guix.selectable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.ev.latex.android.span.LatexSpan

class SelectableTextHelper {

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, and every
     * selection and handle path reads it.
     */
    lateinit var textView: TextView

    /**
     * Holds the current range, with endIndex exclusive as in subSequence, plus the selected
     * string; clampSelection writes the indices and the handles read them while dragging.
     */
    lateinit var selectionInfo: SelectionInfo

    /**
     * Receives onHandleDrag on every handle move and onSelectionEnd when a drag finishes or is
     * cancelled.
     */
    lateinit var selectionReporter: SelectionReporter

    /**
     * Optional; its scrollableInfo gives the bounds used for edge scrolling and for hiding
     * handles, and the RecyclerView that gets scrolled. When null, handles never scroll and stay
     * visible.
     */
    var selectionMenu: ScrollableInfoHost? = null

    private var highlightColor: Int = 0

    /**
     * Cached by selectRange from textView.text; refreshSpans, subSpannable and clearSelection work
     * on this cache and recolor nothing while it is null.
     */
    private var spannable: Spannable? = null

    /**
     * Created once and reused; setting a span that is already attached moves it, so at most one
     * highlight range exists at a time.
     */
    private var highlightSpan: BackgroundColorSpan? = null

    /**
     * Non-null only while a drag is edge-scrolling; its fromDrag makes updateHandlePosition
     * reselect even when the offset is unchanged, and ACTION_UP or ACTION_CANCEL resets it to
     * null.
     */
    var scrollableData: ScrollableData? = null

    fun selectRange(start: Int, end: Int, isStart: Boolean) {
        // MethodCollector.i and .o bracket the body with the same number, and every early return
        // calls o first so each i stays paired.
        MethodCollector.i(39952)
        // Clamping runs before the Spannable check, so selectionInfo is updated even when the
        // method then returns without highlighting.
        clampSelection(start, end, isStart)
        // Text that is not Spannable cannot take spans; otherwise it is cached for the span
        // helpers.
        val aContent = (textView.text as? Spannable)?.also { spannable = it } ?: run {
            MethodCollector.o(39952)
            return
        }
        // Guards setSpan and subSequence against out-of-range indices, e.g. when clampSelection
        // ignored a reversed pair and left earlier indices that lie past the end of shorter text.
        if (!isValidRange(
                selectionInfo.startIndex,
                selectionInfo.endIndex,
                aContent.length
            )
        ) {
            MethodCollector.o(39952)
            return
        }
        if (highlightSpan == null) {
            highlightSpan = BackgroundColorSpan(highlightColor)
        }
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start offset joins the highlight, while
        // text inserted at the end offset does not.
        aContent.setSpan(
            highlightSpan,
            selectionInfo.startIndex,
            selectionInfo.endIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        selectionInfo.selectionContent =
            aContent.subSequence(selectionInfo.startIndex, selectionInfo.endIndex).toString()
        // Passing true recolors only the selected part and leaves text outside the range as it is.
        refreshSpans(true)
        MethodCollector.o(39952)
    }

    /**
     * Splits the cached text at startIndex and endIndex into before, selected and after parts. The
     * selected part always gets highlightColor; the outer parts are set to transparent only when
     * selected is false. Example: length 10 with range 3..6 gives parts 0..3, 3..6 and 6..10.
     */
    private fun refreshSpans(selected: Boolean) {
        MethodCollector.i(40055)
        // 起始
        val start = subSpannable(0, selectionInfo.startIndex)
        if (start != null && !selected) {
            applySpanState(start, Color.TRANSPARENT)
        }
        // 常规选中
        val mid = subSpannable(selectionInfo.startIndex, selectionInfo.endIndex)
        if (mid != null) {
            applySpanState(mid, highlightColor)
        }
        // 结尾
        val end = subSpannable(selectionInfo.endIndex, spannable?.length ?: 0)
        if (end != null && end.isNotEmpty()) {
            if (!selected) {
                applySpanState(end, Color.TRANSPARENT)
            }
        }
        // Redraws so the changed span backgrounds appear.
        textView.invalidate()
        MethodCollector.o(40055)
    }

    /**
     * 根据选中状态 处理span的color属性
     */
    private fun applySpanState(spannable: Spannable, bgColor: Int) {
        MethodCollector.i(40063)
        spannable.let { span ->
            span.getSpans(0, spannable.length, LatexSpan::class.java)?.forEach {
                it.backgroundColor = bgColor
            }
            span.getSpans(0, spannable.length, io.noties.markwon.ext.a.c_2::class.java)?.forEach {
                it.b = bgColor
            }
        }
        MethodCollector.o(40063)
    }

    /**
     * Returns null when nothing is cached or the subsequence is not Spannable. Needs 0 <= start <=
     * end <= length, since subSequence throws IndexOutOfBoundsException otherwise.
     */
    private fun subSpannable(start: Int, end: Int): Spannable? {
        MethodCollector.i(40173)
        val r = spannable?.subSequence(start, end) as? Spannable
        MethodCollector.o(40173)
        return r
    }

    /**
     * Writes the clamped range into selectionInfo. Empty text or start > end changes nothing, and
     * a negative offset keeps that side's current value. Start is capped at length - 1 and end at
     * length, then a collapsed range is widened by one on the dragged side. With length 10: (12,
     * 15, false) gives 9..10, (5, 5, true) gives 4..5, and (5, 5, false) gives 5..6.
     */
    private fun clampSelection(startOffset: Int, endOffset: Int, isStart: Boolean) {
        MethodCollector.i(40183)
        val aContent = textView.text ?: run {
            MethodCollector.o(40183)
            return
        }
        val textLength = aContent.length
        if (textLength == 0) {
            MethodCollector.o(40183)
            return
        }
        if (startOffset > endOffset) {
            MethodCollector.o(40183)
            return
        }
        if (startOffset > -1) {
            selectionInfo.startIndex = startOffset
        }
        if (endOffset > -1) {
            selectionInfo.endIndex = endOffset
        }
        // Capping start one below the length leaves room for at least one selected character when
        // end sits at the length.
        if (selectionInfo.startIndex > textLength - 1) {
            selectionInfo.startIndex = textLength - 1
        }
        if (selectionInfo.endIndex > textLength) {
            selectionInfo.endIndex = textLength
        }
        // Only the dragged side moves, so the opposite handle stays fixed; at offset 0 with the
        // start handle the range stays empty, e.g. (0, 0, true) remains 0..0.
        if (selectionInfo.startIndex >= selectionInfo.endIndex) {
            if (isStart) {
                if (selectionInfo.endIndex > 0) {
                    selectionInfo.startIndex = selectionInfo.endIndex - 1
                }
            } else {
                if (selectionInfo.endIndex < textLength) {
                    selectionInfo.endIndex = selectionInfo.startIndex + 1
                }
            }
        }
        MethodCollector.o(40183)
    }

    /**
     * Removes the highlight and resets span backgrounds but keeps the indices, so a later
     * selectRange with -1 offsets reuses them.
     */
    fun clearSelection() {
        MethodCollector.i(40283)
        selectionInfo.selectionContent = null
        spannable?.removeSpan(highlightSpan)
        refreshSpans(false)
        // 特殊处理公式
        spannable?.also {
            applySpanState(it, Color.TRANSPARENT)
        }
        MethodCollector.o(40283)
    }

    /**
     * 选区拖拽柄
     */
    inner class SelectionHandleView : View {

        private var paint: Paint = Paint()

        /**
         * Uses this view as its content; showPopup sizes and places it so the drawing lines up
         * with the text.
         */
        var popupWindow: PopupWindow = PopupWindow(this)
            private set

        /**
         * onDraw, checkEdgeScroll, showPopup and updateHandlePosition treat 0 as the start handle
         * and any other value as the end handle.
         */
        var handleType: Int = 0 // 拖拽柄类型 0:左 1:右
            private set

        /**
         * Height of the line holding the handle's offset, refreshed by updatePopupHeight; it sets
         * the stem length in onDraw and the bottom edge checked in showPopup.
         */
        private var lineHeight: Int = 0

        private var handleWidth: Float = 0f // 指示器宽度

        private var popupHeight: Float = 0f // 指示器高度 = 宽度 + 行高

        private var handleRadius: Float = 0f // 指示器手柄半径

        private var handlePadding: Float = 0f // 指示器水平内边距

        private var lineWidth: Float = 0f // 指示器线宽度

        private var handleOffsetX: Float = 0f // 拖拽柄的x偏移量

        /**
         * Touch position inside the handle at ACTION_DOWN; each move subtracts it from the raw
         * position so the handle follows the point where it was grabbed.
         */
        private var downX: Float = 0f

        private var downY: Float = 0f

        /**
         * Buffer filled by getLocationInWindow in updateHandlePosition and showPopup; getExtraX
         * and getExtraY read whatever it last held.
         */
        private val windowLocation = IntArray(2)

        /**
         * Window x of the text layout's left edge, found as the TextView's window position plus
         * its left padding.
         */
        private fun getExtraX() = (windowLocation[0] + textView.paddingLeft)

        private fun getExtraY() = (windowLocation[1] + textView.paddingTop)

        // textview 行高
        private fun getDrawTranslateY() = lineHeight

        constructor() : super(null)

        /**
         * The start handle draws its circle at the top and a stem from handleRadius down one line
         * height. The end handle draws a stem from 0 to the line height with the circle centred at
         * its bottom. Circles sit at x = handleRadius + handlePadding + handleOffsetX, the same
         * amount showPopup subtracts so the circle centre lands on the caret.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.save()
            if (handleType == 0) {
                canvas.drawCircle(handleRadius + handlePadding + handleOffsetX, handleRadius, handleRadius, paint)
                canvas.drawRect(
                    handleWidth / 2 - lineWidth / 2,
                    handleRadius,
                    handleWidth / 2 + lineWidth / 2,
                    handleRadius + getDrawTranslateY(),
                    paint
                )
            } else {
                canvas.drawRect(handleWidth / 2 - lineWidth / 2, 0f, handleWidth / 2 + lineWidth / 2, getDrawTranslateY().toFloat(), paint)
                canvas.drawCircle(handleRadius + handlePadding + handleOffsetX, getDrawTranslateY().toFloat(), handleRadius, paint)
            }
            canvas.restore()
        }

        /**
         * Always returns true so the view keeps receiving the MOVE and UP events of the gesture.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // 埋点:滑动textview
                    selectionReporter.onHandleDrag()

                    val touchRawX = event.rawX
                    val touchRawY = event.rawY
                    // Raw y is checked against the scrollable bounds before the handle is moved.
                    val (shouldScroll, scrollY) = checkEdgeScroll(touchRawY)
                    if (handleType == 0) {
                        if (shouldScroll) {
                            // 滑动
                            scrollableData =
                                ScrollableData(true, 1)
                            selectionMenu?.scrollableInfo?.recyclerView?.smoothScrollBy(
                                0,
                                scrollY
                            )
                        }
                        // Start handle x is shifted by handleWidth - handlePadding and the end
                        // handle by handlePadding. Example: rawX 300, downX 20, handleWidth 40,
                        // handlePadding 8 gives 312 for the start handle and 288 for the end
                        // handle.
                        updateHandlePosition(touchRawX - downX + handleWidth - handlePadding, touchRawY - downY)
                    } else {
                        if (shouldScroll) {
                            // 滑动
                            scrollableData =
                                ScrollableData(true, 0)
                            selectionMenu?.scrollableInfo?.recyclerView?.smoothScrollBy(
                                0,
                                scrollY
                            )
                        }
                        updateHandlePosition(touchRawX - downX + handlePadding, touchRawY - downY)
                    }
                }

                // 区间选中结束
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 滚动取消
                    selectionMenu?.scrollableInfo?.recyclerView?.stopScroll()
                    scrollableData = null
                    // 选中区间结束 埋点
                    selectionReporter.onSelectionEnd(
                        textView = textView,
                        startInChild = selectionInfo.startIndex,
                        endInChild = selectionInfo.endIndex,
                        source = "adjust_range_substep_analysis"
                    )
                }
            }
            return true
        }

        // 手指距离可滚动区域边缘90px以内时需要滚动
        private fun checkEdgeScroll(y: Float): Pair<Boolean, Int> {
            selectionMenu?.scrollableInfo?.bounds?.also { scrollable ->
                val screenLocation = IntArray(2)
                textView.getLocationInWindow(screenLocation)
                return if (handleType == 0) {
                    Pair(
                        y - 90 < scrollable.top,
                        screenLocation[1] - scrollable.top - 90
                    )
                } else {
                    Pair(
                        y + 90 > scrollable.bottom,
                        screenLocation[1] + textView.height - scrollable.bottom + 90
                    )
                }
            }
            return Pair(false, 0)
        }

        /**
         * Does nothing until the TextView has a layout. The start handle resolves the offset from
         * the point alone, while the end handle also passes its current endIndex to
         * OffsetResolver.getOffsetNearPrevious.
         */
        private fun updateHandlePosition(x: Float, y: Float) {
            val layout = textView.layout ?: return
            textView.getLocationInWindow(windowLocation)

            val isStart = handleType == 0
            val currentIndex = when {
                isStart -> selectionInfo.startIndex
                else -> selectionInfo.endIndex
            }

            var targetIndex = when {
                isStart -> OffsetResolver.getOffsetForPosition(
                    textView,
                    (x - windowLocation[0]).toInt(),
                    (y - windowLocation[1]).toInt()
                )
                else -> OffsetResolver.getOffsetNearPrevious(
                    textView,
                    (x - windowLocation[0]).toInt(),
                    (y - windowLocation[1]).toInt(),
                    currentIndex
                )
            }

            // Vertical middle of the line holding an offset; e.g. line top 100 and bottom 148 give
            // 124.
            val midY: (Layout, Int) -> Int = { l, offset ->
                val line = l.getLineForOffset(offset)
                val top = l.getLineTop(line)
                top + (l.getLineBottom(line) - top) / 2
            }

            // A handle dragged past the other end is re-resolved at the same x on the other end's
            // line, instead of on a line beyond it.
            if (isStart) {
                if (targetIndex > selectionInfo.endIndex) {
                    val midYCoordinate = midY(layout, selectionInfo.endIndex)
                    targetIndex = OffsetResolver.getOffsetForPosition(textView, (x - windowLocation[0]).toInt(), midYCoordinate)
                }
            } else {
                if (targetIndex < selectionInfo.startIndex) {
                    val midYCoordinate = midY(layout, selectionInfo.startIndex)
                    targetIndex = OffsetResolver.getOffsetForPosition(textView, (x - windowLocation[0]).toInt(), midYCoordinate)
                }
            }

            // 判断 公式选中范围 || 文本选中范围 是否改变
            if (currentIndex != targetIndex || scrollableData?.fromDrag == true) {
                // Reselecting runs only when the offset changed or a drag scroll is active, since
                // scrolling moves the text under a still finger. clearSelection drops the old
                // highlight and span colors before selectRange applies the new range.
                clearSelection()
                if (isStart) {
                    selectRange(targetIndex, selectionInfo.endIndex, true)
                } else {
                    selectRange(selectionInfo.startIndex, targetIndex, false)
                }
                // Both indices are passed, and showPopup picks startIndex or endIndex by
                // handleType after clamping.
                showPopup(selectionInfo.startIndex, selectionInfo.endIndex)
            }
        }

        /**
         * Places the popup so the handle's circle centre falls on the caret x of the chosen
         * offset. Example: caret x 120, handlePadding 8, handleRadius 10, handleOffsetX 0 and
         * getExtraX 40 give popup x 142, and the circle drawn 18 px in lands at 160 = 40 + 120.
         */
        fun showPopup(startIndex: Int, endIndex: Int) {
            val layout = textView.layout ?: return
            // 同步popupWindow高度
            updatePopupHeight()
            textView.getLocationInWindow(windowLocation)
            val index = if (handleType == 0) startIndex else endIndex
            val offsetX = layout.getPrimaryHorizontal(index)
            // Despite its name, this local holds the line's top coordinate, while this.lineHeight
            // is the field set by updatePopupHeight.
            val lineHeight =
                layout.getLineTop(layout.getLineForOffset(index)).toFloat()
            if (handleType == 0) {
                // Raised by handleRadius so the circle at the top of the start handle centres on
                // the line top and the stem spans the line.
                val offsetY = (lineHeight + getExtraY() - handleRadius).toInt()
                popupWindow.contentView?.also {
                    // Out-of-bounds handles are made invisible rather than dismissed, so the popup
                    // keeps updating and reappears when scrolled back in.
                    if (isOutOfBounds(offsetY, offsetY + this.lineHeight)) {
                        ViewUtils.invisible(it)
                    } else {
                        ViewUtils.visible(it)
                    }
                }
                // update needs the popup to be showing already, so the first call uses
                // showAtLocation.
                if (popupWindow.isShowing) {
                    popupWindow.update(
                        (offsetX - (handlePadding + handleRadius + handleOffsetX) + getExtraX()).toInt(),
                        offsetY, handleWidth.toInt(), this.popupHeight.toInt()
                    )
                } else {
                    popupWindow.showAtLocation(
                        textView, Gravity.NO_GRAVITY,
                        (offsetX - (handlePadding + handleRadius + handleOffsetX) + getExtraX()).toInt(),
                        offsetY
                    )
                }
            } else {
                // The end handle starts at the line top, so the stem covers the line and the
                // circle sits at its bottom.
                val offsetY = (lineHeight + getExtraY()).toInt()
                popupWindow.contentView?.also {
                    if (isOutOfBounds(offsetY, offsetY + this.lineHeight)) {
                        ViewUtils.invisible(it)
                    } else {
                        ViewUtils.visible(it)
                    }
                }
                if (popupWindow.isShowing) {
                    popupWindow.update(
                        (offsetX - handlePadding - handleRadius - handleOffsetX + getExtraX()).toInt(),
                        offsetY, handleWidth.toInt(), this.popupHeight.toInt()
                    )
                } else {
                    popupWindow.showAtLocation(
                        textView, Gravity.NO_GRAVITY,
                        (offsetX - handlePadding - handleRadius - handleOffsetX + getExtraX()).toInt(),
                        offsetY
                    )
                }
            }
        }

        /**
         * True when the given span leaves the scrollable bounds; with no selectionMenu or
         * scrollableInfo the handle counts as in bounds.
         */
        private fun isOutOfBounds(top: Int, bottom: Int): Boolean {
            selectionMenu?.scrollableInfo?.let {
                return top < it.bounds.top || bottom > it.bounds.bottom
            }
            return false
        }

        /**
         * Takes the bounds of the line holding the handle's offset; the popup height becomes
         * handleWidth plus that line height, e.g. 40 + 48 = 88.
         */
        private fun updatePopupHeight() {
            val layout = textView.layout ?: return
            val rect = Rect()
            layout.getLineBounds(
                if (handleType == 0) {
                    layout.getLineForOffset(selectionInfo.startIndex)
                } else {
                    layout.getLineForOffset(selectionInfo.endIndex)
                }, rect
            )
            lineHeight = rect.height()
            popupHeight = handleWidth + lineHeight
            popupWindow.height = popupHeight.toInt()
        }
    }

    /**
     * fromDrag forces reselection in updateHandlePosition, and during a drag type is set to 1 by
     * the start handle and 0 by the end handle.
     */
    data class ScrollableData(val fromDrag: Boolean, val type: Int)

    /**
     * equals and hashCode both compare startIndex, endIndex and selectionContent, so two instances
     * with the same range and text are equal.
     */
    class SelectionInfo {

        var startIndex: Int = 0

        var endIndex: Int = 0

        var selectionContent: String? = null

        override fun equals(other: Any?): Boolean {
            MethodCollector.i(40171)
            if (this === other) {
                MethodCollector.o(40171)
                return true
            }
            if (other !is SelectionInfo) {
                MethodCollector.o(40171)
                return false
            }

            if (startIndex != other.startIndex) {
                MethodCollector.o(40171)
                return false
            }
            if (endIndex != other.endIndex) {
                MethodCollector.o(40171)
                return false
            }
            if (selectionContent != other.selectionContent) {
                MethodCollector.o(40171)
                return false
            }

            MethodCollector.o(40171)
            return true
        }

        override fun hashCode(): Int {
            MethodCollector.i(40053)
            var result = startIndex
            result = 31 * result + endIndex
            result = 31 * result + (selectionContent?.hashCode() ?: 0)
            MethodCollector.o(40053)
            return result
        }

        override fun toString(): String {
            MethodCollector.i(39953)
            val s = "SelectionInfo(startIndex=$startIndex, endIndex=$endIndex, selectionContent=$selectionContent)"
            MethodCollector.o(39953)
            return s
        }
    }

    companion object {
        /**
         * Accepts 0 <= start <= end <= length, so an empty range passes: with length 10, (3, 3)
         * passes while (4, 3) and (0, 11) fail.
         */
        private fun isValidRange(start: Int, end: Int, length: Int): Boolean {
            return start in 0..length && end in 0..length && end >= start
        }
    }
}
