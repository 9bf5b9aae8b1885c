/*
 * Hosts a markdown stream layout inside a NestedScrollView with a top and a bottom fade mask, and
 * decides when the content should follow new text to the bottom. The init block runs inflation,
 * attribute styling, layout setup and listener wiring once, in that order. While isAutoScroll is
 * true, the markdown layout's text callback scrolls to the bottom. Touches and scroll changes on
 * the NestedScrollView clear or restore that flag, show or hide the masks, and report most flag
 * changes through canAutoScrollCallback. release, which also runs on detach, marks the view
 * released and empties streamChannel.
 */
package com.edu.tutor.guix.stream

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.typing.datasource.StreamData
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlin.math.abs

class StreamMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Receives true when auto-scroll is turned on and false when it is turned off. It is set
     * through setCanAutoScrollCallback, so it is null until then.
     */
    private var canAutoScrollCallback: ((Boolean) -> Unit)? = null
    /**
     * When true, handleTouch and handleScrollChange return at once, so gestures no longer change
     * the auto-scroll flag or the masks.
     */
    private var isGestureScrollingDisabled = false

    /**
     * One-shot flag: the first scroll change that finds the content taller than the viewport
     * clears it, shows the bottom mask and stops auto-scroll.
     */
    private var isFirstStopScroll = false

    //markdown内容容器高度
    private var contentHeight = 0
    //NestedScrollView的高度
    private var scrollHeight = 0

    //自定义属性
    //NestedScrollView 顶部margin高度
    private var topMargin = 0

    //NestedScrollView 底部margin高度
    private var bottomMargin = 0

    //基准高度（dimen资源）
    private var baseHeight = 0

    // 实际冗余高度（可能为负值）
    private var redundantSpace = 0

    /**
     * Touch-down coordinates, compared with the up or cancel event to tell a click from a drag and
     * to get the drag direction.
     */
    private var touchDownY = 0f
    private var touchDownX = 0f
    /**
     * The last scroll offset seen by handleScrollChange, read by handleBgStyleByDirection and the
     * log lines.
     */
    private var scrollY = 0
    /**
     * Set on ACTION_DOWN and cleared when an up or cancel ends a drag; while true, scroll changes
     * are not treated as a fling.
     */
    private var isTouchDown = false
    /**
     * Time the last drag ended; scroll changes within 800 ms of it count as a fling.
     */
    private var lastScrollTime: Long = 0
    var isAutoScroll = true
    /**
     * Unbounded queue of stream data; drainChannel and release empty it.
     */
    val streamChannel = Channel<StreamData>(Channel.UNLIMITED)
    var isReleased = false
    private var job: CoroutineScope? = null
    /**
     * Direction of the last drag: true when the finger ended above where it went down, which is
     * treated as scrolling toward the bottom. Fling handling reapplies it.
     */
    private var isSlideDown: Boolean = true
    private var delayTime = 20L

    //按下时间，用于点击判断
    private var touchDownTime: Long = 0

    init {
        // Inflates the children into this view, so every findViewById below depends on this
        // running first.
        View.inflate(context, R.layout.p9, this)

        applyStyleAttributes(attrs)
        setupLayout()
        setupScrollListeners()
    }

    /**
     * 应用样式属性
     */
    private fun applyStyleAttributes(attrs: AttributeSet?) {
        // 处理自定义样式属性
        attrs?.let {
            // Nothing is styled when attrs is null; the typed array is recycled at the end.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.StreamMaskView)

            // 应用background
            val bgResId = typedArray.getResourceId(7, -1)
            // Index 7 is tried as a resource first, then as a color only if present, so both
            // drawables and plain colors are accepted.
            if (bgResId != -1) {
                setBackgroundResource(bgResId)
            } else {
                var bgColor = typedArray.getColor(7, -1)
                if (typedArray.hasValue(7)) {
                    setBackgroundColor(bgColor)
                }
            }

            // 调用自定义样式文字颜色方法
            val streamContentStyle = typedArray.getResourceId(6, -1)
            if (streamContentStyle != -1) {
                findViewById<MarkdownStreamNewLayout>(R.id.as9)
                    .setContentStyle(streamContentStyle)
            }

            //markdown的margin属性，如果外部不业务需要，传入正常的值或者不传值
            //外部矩阵需要理论样式突出一部分，传入-1，则该属性自动获取xml设置的值，其余属性同理
            val leftMargin = typedArray.getDimensionPixelSize(4, 0)
            val rightMargin = typedArray.getDimensionPixelSize(3, 0)
            // Top and bottom margins are kept in fields because getRedundantSpace subtracts them.
            topMargin = typedArray.getDimensionPixelSize(5, 0)
            bottomMargin = typedArray.getDimensionPixelSize(2, 0)
            val useDefaultVal = -1
            if (leftMargin != useDefaultVal || rightMargin != useDefaultVal || topMargin != useDefaultVal || bottomMargin != useDefaultVal) {
                val layoutParams =
                    findViewById<MarkdownStreamNewLayout>(R.id.as9).layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    if (leftMargin != useDefaultVal) {
                        layoutParams.leftMargin = leftMargin
                    }
                    if (rightMargin != useDefaultVal) {
                        layoutParams.rightMargin = rightMargin
                    }
                    if (topMargin != useDefaultVal) {
                        layoutParams.topMargin = topMargin
                    }
                    if (bottomMargin != useDefaultVal) {
                        layoutParams.bottomMargin = bottomMargin
                    }
                    // Reassigning layoutParams makes the view request a new layout with the
                    // changed margins.
                    findViewById<MarkdownStreamNewLayout>(R.id.as9).layoutParams =
                        layoutParams
                }
            }

            // The mask height changes only when the attribute is given, since -1 is the default.
            val topMaskHeight = typedArray.getDimensionPixelSize(9, useDefaultVal)
            if (topMaskHeight != useDefaultVal) {
                val topMaskParams =
                    findViewById<View>(R.id.as_).layoutParams
                topMaskParams.height = topMaskHeight
                findViewById<View>(R.id.as_).layoutParams = topMaskParams
            }

            val topMaskStartColor =
                typedArray.getResourceId(8, useDefaultVal)
            // Same resource-then-color fallback as the background, applied to the top mask.
            if (topMaskStartColor != useDefaultVal) {
                findViewById<View>(R.id.as_)
                    .setBackgroundResource(topMaskStartColor)
            } else {
                val topMaskStartColorInt =
                    typedArray.getColor(8, useDefaultVal)
                if (typedArray.hasValue(8)) {
                    findViewById<View>(R.id.as_)
                        .setBackgroundColor(topMaskStartColorInt)
                }
            }

            // Bottom mask height, applied only when the attribute is given.
            val bottomMaskHeight = typedArray.getDimensionPixelSize(1, useDefaultVal)
            if (bottomMaskHeight != useDefaultVal) {
                val bottomMaskParams =
                    findViewById<View>(R.id.as8).layoutParams
                bottomMaskParams.height = bottomMaskHeight
                findViewById<View>(R.id.as8).layoutParams =
                    bottomMaskParams
            }

            val bottomMaskEndColor =
                typedArray.getResourceId(0, useDefaultVal)
            // Same resource-then-color fallback, applied to the bottom mask.
            if (bottomMaskEndColor != useDefaultVal) {
                findViewById<View>(R.id.as8)
                    .setBackgroundResource(bottomMaskEndColor)
            } else {
                val bottomMaskEndColorInt =
                    typedArray.getColor(0, useDefaultVal)
                if (typedArray.hasValue(0)) {
                    findViewById<View>(R.id.as8)
                        .setBackgroundColor(bottomMaskEndColorInt)
                }
            }


            typedArray.recycle()
        }
    }

    private fun setupLayout() {
        isAutoScroll = true
        canAutoScrollCallback?.invoke(true)

        // Dimension in pixels, truncated to an int; used by getRedundantSpace.
        baseHeight =
            AppContext.getContext().resources.getDimension(R.dimen.bj8).toInt()

        findViewById<MarkdownStreamNewLayout>(R.id.as9).setForceNoAllowDispatch(true)
        // Each time the markdown layout reports new text, it scrolls to the bottom only while
        // auto-scroll is on, so a reader who scrolled away keeps their place.
        findViewById<MarkdownStreamNewLayout>(R.id.as9).markdownSetTextCallBack = {
            ALog.i(TAG, "setMarkdownSetTextCallBack isAutoScroll=$isAutoScroll")
            if (isAutoScroll) {
                scrollToBottom(false)
            }
        }
    }

    // 2131429759 为承载markdown内容的NestedScrollView
    @SuppressLint("ClickableViewAccessibility")
    private fun setupScrollListeners() {
        // handleTouch always returns false, so the NestedScrollView still receives and scrolls
        // with the gesture.
        findViewById<NestedScrollView>(2131429759).setOnTouchListener { v, event ->
            handleTouch(v, event)
        }

        findViewById<NestedScrollView>(2131429759).setOnScrollChangeListener(
            View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                handleScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        )
    }

    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        if (isGestureScrollingDisabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchDown = true

                // Any press stops auto-scroll at once; a quick tap may turn it back on at release.
                isAutoScroll = false
                canAutoScrollCallback?.invoke(false)
                touchDownY = event.y
                touchDownX = event.x
                touchDownTime = System.currentTimeMillis()
                ALog.i(TAG, "ACTION_DOWN")
            }

            MotionEvent.ACTION_MOVE -> {
                ALog.i(TAG, "ACTION_MOVE")
                // A finger moving down pulls earlier content into view, so this is handled as an
                // upward scroll, which can show the bottom mask and stop auto-scroll.
                if (event.y - touchDownY > 0) {
                    //向上滑动
                    handleBgStyleByDirection(false)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                //进行点击判断
                // 计算滑动距离
                val dx = abs(event.x - touchDownX)
                val dy = abs(event.y - touchDownY)
                // 设置阈值，判断是否是点击事件
                // 定义一个阈值，当滑动距离小于该值且滑动时间小于某个值时，认为是点击事件
                val moveThreshold = 5 // 单位：像素
                val clickThreshold = 300 // 单位：毫秒
                // Example: the finger moves 3 px in x and 2 px in y within 150 ms, so the event
                // counts as a click; a 6 px move or a 300 ms hold counts as a drag.
                if (dx < moveThreshold && dy < moveThreshold && System.currentTimeMillis() - touchDownTime < clickThreshold) {
                    ALog.i(TAG, "ACTION_UP & ACTION_CANCEL click")
                    //不是底部蒙层展示状态时，就可以置为自动滚动，否则就只是显示底部蒙层
                    if (findViewById<View>(R.id.as8).visibility != VISIBLE) {
                        isAutoScroll = true
                        canAutoScrollCallback?.invoke(true)
                    }
                } else {
                    //计算方向
                    isSlideDown = event.y - touchDownY < 0
                    handleBgStyleByDirection(isSlideDown)
                    lastScrollTime = System.currentTimeMillis()
                    isTouchDown = false
                }
                ALog.i(
                    TAG,
                    "ACTION_UP & ACTION_CANCEL event.y=${event.y} startY=$touchDownY  scrollY=$scrollY scrollHeight=$scrollHeight contentHeight=$contentHeight"
                )
            }
        }

        return false
    }

    private fun handleScrollChange(
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        if (isGestureScrollingDisabled) {
            return
        }
        // contentHeight is the markdown layout height minus the redundant space. Example:
        // baseHeight 40 and margins 10 and 10 give 20, so a height of 1000 yields 980.
        val finalRedundantValue = getRedundantSpace()
        contentHeight =
            findViewById<MarkdownStreamNewLayout>(R.id.as9).height - finalRedundantValue
        scrollHeight =
            findViewById<NestedScrollView>(2131429759).height
        ALog.i(
            TAG,
            "isAutoScroll=$isAutoScroll contentHeight=$contentHeight scrollHeight=$scrollHeight scrollY=$scrollY oldScrollY=$oldScrollY height=${findViewById<MarkdownStreamNewLayout>(R.id.as9).height} finalRedundantValue=$finalRedundantValue"
        )
        // Stored for handleBgStyleByDirection, which has no other way to get the offset.
        this.scrollY = scrollY
        // The top mask is hidden only at offset 0 and shown at any other offset.
        if (scrollY == 0) {
            //到达顶部
            hideTopMask()
        } else {
            showTopMask()
        }
        //滚动到第一个底部时弹出蒙层
        if (contentHeight > scrollHeight && scrollHeight != 0) {
            if (isFirstStopScroll) {
                isFirstStopScroll = false
                setBottomMaskState(true)
            }
        }

        // 判断是Fling还是RawFling
        val currentTime = System.currentTimeMillis()
        val timeDifference = currentTime - lastScrollTime
        ALog.i(TAG, "setOnScrollChangeListener 时间间隔=$timeDifference")
        // After a drag ends, scrolling that continues for up to 800 ms with no finger down
        // reapplies the drag direction, so a fling that reaches the bottom restores auto-scroll.
        if (timeDifference <= 800 && !isTouchDown) {
            //Fling
            ALog.i(TAG, "Fling isSlideDown=$isSlideDown")
            handleBgStyleByDirection(isSlideDown)
        }
    }

    /**
     * 滑动方向，改变背景样式
     */
    private fun handleBgStyleByDirection(scrollDown: Boolean) {
        ALog.i(
            TAG,
            "handleBgStyleByDirection scrollDown=$scrollDown currentScrollY=$scrollY scrollHeight=$scrollHeight contentHeight=$contentHeight"
        )
        // Example for the downward branch: scrollY 600 plus scrollHeight 400 is 1000, which is at
        // least contentHeight 980, so the view is at the bottom. Auto-scroll resumes and the
        // bottom mask hides.
        if (scrollDown) {
            //向下滑动
            //不在顶部时显示上方蒙层
            if (scrollY != 0) {
                showTopMask()
            }
            //滑动到底部恢复滚动
            if (scrollY + scrollHeight >= contentHeight) {
                ALog.i(TAG, "handleBgStyleByDirection isAutoScroll true")
                isAutoScroll = true
                canAutoScrollCallback?.invoke(true)
                hideBottomMask()
            }
        } else {
            // A scrollHeight of 0 means no scroll change has measured the viewport yet, so
            // auto-scroll is kept on.
            if (scrollHeight == 0) {
                isAutoScroll = true
                canAutoScrollCallback?.invoke(true)
            } else if (contentHeight > scrollHeight) {
                //向上滑动 不满一页不展示底部渐变蒙层
                ALog.i(TAG, "handleBgStyleByDirection isAutoScroll false")
                isAutoScroll = false
                canAutoScrollCallback?.invoke(false)
                showBottomMask()
            }
        }

    }

    /**
     * 显示顶部蒙层
     */
    private fun showTopMask() {
        // Checks visibility first, so an already visible mask is left untouched.
        if (findViewById<View>(R.id.as_).visibility != VISIBLE) {
            findViewById<View>(R.id.as_).visible()
        }
    }

    /**
     * 显示底部蒙层
     */
    private fun showBottomMask() {
        if (findViewById<View>(R.id.as8).visibility != VISIBLE) {
            findViewById<View>(R.id.as8).visible()
        }
    }

    /**
     * 隐藏顶部蒙层
     */
    private fun hideTopMask() {
        // Checks visibility first, so an already gone mask is left untouched.
        if (findViewById<View>(R.id.as_).visibility != GONE) {
            findViewById<View>(R.id.as_).gone()
        }
    }

    /**
     * 隐藏底部蒙层
     */
    private fun hideBottomMask() {
        if (findViewById<View>(R.id.as8).visibility != GONE) {
            findViewById<View>(R.id.as8).gone()
        }
    }

    /**
     * 获取markdown margin是否需要调整，布局到NestedScrollViewd的冗余高度
     */
    private fun getRedundantSpace(): Int {
        // Cached after the first non-zero result; a result of 0 is recomputed on every call, and a
        // negative result is possible when the margins exceed baseHeight.
        if (redundantSpace == 0) {
            //像素值，避免精度丢失
            redundantSpace = baseHeight - topMargin - bottomMargin
        }
        return redundantSpace
    }


    /**
     * 显示隐藏底部蒙层
     * @param state true显示蒙层
     */
    private fun setBottomMaskState(state: Boolean) {
        ALog.i(TAG, "setBottomMaskState state=$state")
        // Showing the mask always stops auto-scroll, and hiding it always restores it; the
        // callback is told either way.
        if (state) {
            findViewById<View>(R.id.as8).visible()
            isAutoScroll = false
            canAutoScrollCallback?.invoke(false)
        } else {
            isAutoScroll = true
            findViewById<View>(R.id.as8).gone()
            canAutoScrollCallback?.invoke(true)
        }
    }


    /**
     * 外部调用清理缓存数据
     */
    fun drainChannel() {
        // tryReceive does not suspend, so this loops until the channel is empty or closed.
        while (streamChannel.tryReceive().isSuccess) continue
    }

    /**
     * Detaching from the window always releases, so a detached view stops queued data.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ALog.i(TAG, "onDetachedFromWindow")
        release()
    }

    /**
     * 滚动到底部
     */
    private fun scrollToBottom(smooth: Boolean) {
        //滚动到文本最底部
        findViewById<NestedScrollView>(2131429759).post {
            fullScrollDown()
        }
    }

    /**
     * 到底部滚动必要
     */
    private fun fullScrollDown() {
        // fullScroll with FOCUS_DOWN jumps the NestedScrollView to the end of its content.
        findViewById<NestedScrollView>(2131429759).fullScroll(View.FOCUS_DOWN)
    }


    /**
     * 禁止手势滚动，只能靠父View 滚动touch事件设置
     */
    fun setDisableGestureScrolling(isDisable: Boolean) {
        // Only sets the flag; the next touch or scroll change reads it.
        this.isGestureScrollingDisabled = isDisable
    }

    fun setCanAutoScrollCallback(callback: (Boolean) -> Unit) {
        canAutoScrollCallback = callback
    }

    fun setDelayTime(delay: Long) {
        delayTime = delay
    }


    /**
     * Arms the one-shot bottom mask shown on the first overflowing scroll change.
     */
    fun setIsFirstStopScroll(isStop: Boolean) {
        this.isFirstStopScroll = isStop
    }

    companion object {
        const val TAG = "StreamMaskView"
    }

    @MainThread
    fun release() {
        ALog.i(TAG, "StreamMaskView release")
        // Cancels the scope if one is set, marks the view released and discards any queued stream
        // data.
        job?.cancel()
        job = null
        isReleased = true
        drainChannel()
    }

}
