/*
 * Makes a floating view that can be dragged and that snaps to the left or right screen edge, and
 * reports taps and long presses to a listener. onTouchEvent drives everything. ACTION_DOWN stores
 * the start positions and arms LongClickRunnable. ACTION_MOVE moves the view by the finger's
 * offset from those positions. ACTION_UP starts MoveAnimator toward the chosen edge and may report
 * a click. The touch handler, MoveAnimator and LongClickRunnable share the cached screen bounds
 * from updateSize and the stored start positions. Both runnables post to the main looper, so their
 * steps run on the UI thread.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.stark.framework.HybridDevTool
import com.bytedance.ies.stark.framework.StarkMagnetViewListener

import kotlin.math.abs

/**
 * 可移动的浮标视图，主要控制拖拽和对齐边缘行为
 */
open class StarkFloatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Declared as a Float so that elapsed milliseconds divided by it in MoveAnimator.run give
         * a fractional progress.
         */
        private const val MOVE_DURATION = 400f // 移动到边缘的动画时长

        /**
         * Longest gap in milliseconds between down and up that still counts as a click.
         */
        private const val DURATION_TIME: Long = 150
    }

    //原始的触摸属性
    private var mOriginalRawX = 0f
    private var mOriginalRawY = 0f

    //原始视图对应的属性
    private var mOriginalX = 0f
    private var mOriginalY = 0f

    //是否在左边
    private var isNearestLeft = true
    //是否自动移动到边缘
    var autoToEdge = true
    private val longClickRunnable: LongClickRunnable
    private var mMoveAnimator: MoveAnimator? = null
    /**
     * mScreenWidth is the screen width minus this view's width, which is the largest x that keeps
     * the view on screen and also the right-edge snap target; mScreenHeight is the raw screen
     * height and caps y.
     */
    private var mScreenWidth = 0
    private var mScreenHeight = 0
    private var mStatusBarHeight = 0

    var contentView: View? = null
        set(value) {
            // Clears the new view's old parent first, since addView would reject a view that still
            // has a parent. Other children of that parent are kept.
            removeAllViews()
            (value?.parent as? ViewGroup)?.removeView(value)
            addView(value)
            field = value
        }

    // 按下的时间
    private var mLastTouchDownTime: Long = 0

    // MagnetView停靠的位置（可扩充）
    var layoutGravity = Gravity.LEFT

    // 系统滑动距离阈值，移动超过这个值时取消长按
    private val scaledTouchSlop: Int

    /**
     * Listeners are keyed by the hash code of the activity on top when they were registered, so
     * each activity can have its own listener; the getter reads key 0 when there is no top
     * activity.
     */
    private val mStarkMagnetViewListenerMap: MutableMap<Int, StarkMagnetViewListener?> = mutableMapOf()

    private val mStarkMagnetViewListener: StarkMagnetViewListener?
        get() = mStarkMagnetViewListenerMap[HybridDevTool.topActivity()?.hashCode() ?: 0]

    // 设置回调监听器
    fun setCurrentStarkMagnetViewListener(listener: StarkMagnetViewListener?) {
        setStarkMagnetViewListener(listener)
    }

    fun setStarkMagnetViewListener(listener: StarkMagnetViewListener?) {
        HybridDevTool.topActivity()?.let {
            mStarkMagnetViewListenerMap[it.hashCode()] = listener
        }
    }

    fun removeStarkMagnetViewListener() {
        HybridDevTool.topActivity()?.let {
            mStarkMagnetViewListenerMap.remove(it.hashCode())
        }
    }

    /**
     * Returning true for each gesture keeps the rest of its events coming to this view; a
     * non-clickable view or a null event returns false so the event goes elsewhere.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // 当前view未被点击允许，直接分发事件
        if (!this.isClickable || event == null) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stores the start positions that ACTION_MOVE offsets from and arms the long-press
                // timer.
                changeOriginalTouchParams(event)
                //更新浮标可移动坐标范围
                updateSize()
                //停止边缘移动
                if (mMoveAnimator != null) {
                    mMoveAnimator!!.stop()
                }
            }
            MotionEvent.ACTION_UP -> {
                // On release the pending long press is cancelled, the view snaps to a side when
                // autoToEdge is set, and a click is reported only if the press was shorter than
                // DURATION_TIME.
                longClickRunnable.stop()
                // 处理边缘自动对齐逻辑
                if (autoToEdge) moveToEdge()
                //小于一定时间触发点击
                if (isClickEvent()) {
                    dealClickEvent()
                }
            }
            MotionEvent.ACTION_MOVE -> updateViewPosition(event)
            MotionEvent.ACTION_CANCEL -> longClickRunnable.stop()
        }
        return true
    }

    /**
     * 处理点击事件
     */
    private fun dealClickEvent() {
        mStarkMagnetViewListener?.onClick(this)
    }

    /**
     * 处理长点击事件
     */
    protected open fun dealLongClickEvent() {
        mStarkMagnetViewListener?.onLongClick(this)
    }

    // [接口型方法] MagnetView如何判定的Click事件
    private fun isClickEvent(): Boolean {
        // Example: down at t=1000 and up at t=1120 gives 120, below 150, so it is a click; up at
        // t=1200 gives 200, so it is not.
        return System.currentTimeMillis() - mLastTouchDownTime < DURATION_TIME
    }

    // 浮标及其子视图始终保持可见
    override fun setVisibility(visibility: Int) {
        // The requested visibility is ignored, and the view and each child are set VISIBLE.
        super.setVisibility(View.VISIBLE)
        for (i in 0 until childCount) {
            getChildAt(i).visibility = View.VISIBLE
        }
    }

    /**
     * 改变监听事件，更新浮标位置
     *
     * @param event Touch event
     */
    private fun updateViewPosition(event: MotionEvent) {
        // 更新浮标位置
        x = mOriginalX + event.rawX - mOriginalRawX
        // Only y is clamped, between the status bar height and the screen height; x follows the
        // finger and is brought back on release. Example: status bar 60, start y 100, finger moved
        // up 80 gives 20, which is raised to 60. A move past scaledTouchSlop on either axis
        // cancels the long press.
        mOriginalY.let {
            y = if (it + event.rawY - mOriginalRawY < mStatusBarHeight) {
                mStatusBarHeight.toFloat()
            } else if (it + event.rawY - mOriginalRawY > mScreenHeight) {
                mScreenHeight.toFloat()
            } else {
                it + event.rawY - mOriginalRawY
            }
        }

        //统一性判断，防止移动时触发长按事件
        if (abs(event.rawX - mOriginalRawX) > scaledTouchSlop || abs(event.rawY - mOriginalRawY) > scaledTouchSlop) longClickRunnable.stop()
    }

    /**
     * 改变监听事件，存储点击事件和位置属性
     *
     * @param event Touch event
     */
    private fun changeOriginalTouchParams(event: MotionEvent) {
        mOriginalX = x
        mOriginalY = y
        mOriginalRawX = event.rawX
        mOriginalRawY = event.rawY
        mLastTouchDownTime = System.currentTimeMillis()
        longClickRunnable.start()
    }

    // 计算MagnetView的宽和高，注意：获取的时机
    private fun updateSize() {
        // In init the view has not been laid out, so width is 0 there; each ACTION_DOWN recomputes
        // the bounds once the real width is known.
        mScreenWidth = getScreenWidth(context) - width
        mScreenHeight = getScreenHeight(context)
    }

    // 移动到边缘，靠左？靠右？
    @JvmOverloads
    fun moveToEdge(isLeft: Boolean = isNearestLeft()) {
        // Example: screen 1080 wide and view 120 wide give mScreenWidth 960 and middle 480; x 500
        // is not below 480, so the target is x 960, and y is kept.
        val moveDestinationX = if (isLeft) 0.0f else (mScreenWidth + 0).toFloat()
        // Never null here, because init creates the animator.
        mMoveAnimator!!.start(moveDestinationX, y)
    }

    // 判定是否需要左移还是右移
    private fun isNearestLeft(): Boolean {
        val middle = mScreenWidth / 2
        // The result is cached so that onConfigurationChanged can reuse the last chosen side.
        isNearestLeft = x < middle
        return isNearestLeft
    }

    /**
     * 开启移动的动画，从A点移动到B点
     */
    protected inner class MoveAnimator : Runnable {
        private val handler: Handler
        private var destinationX = 0f
        private var destinationY = 0f
        private var startingTime: Long = 0
        /**
         * Stores the target and start time and posts run on the main looper; stop removes every
         * pending step.
         */
        fun start(x: Float, y: Float) {
            destinationX = x
            destinationY = y
            startingTime = System.currentTimeMillis()
            handler.post(this)
        }

        override fun run() {
            // Stops without posting again when the root view has no parent.
            if (rootView == null || rootView.parent == null) {
                return
            }
            // Each frame moves by the given fraction of the distance still left, so the view eases
            // in and lands on the target once progress reaches 1. Example: 200 ms in, progress is
            // 0.5, so x 0 heading to 960 moves by 480.
            val progress = Math.min(1f, (System.currentTimeMillis() - startingTime) / MOVE_DURATION)
            val deltaX = (destinationX - x) * progress
            val deltaY = (destinationY - y) * progress
            move(deltaX, deltaY)
            if (progress < 1) {
                handler.post(this)
            }
        }

        fun stop() {
            handler.removeCallbacks(this)
        }

        //移动吸附缩入动画
        init {
            handler = Handler(Looper.getMainLooper())
        }
    }

    protected inner class LongClickRunnable : Runnable {
        private val handler: Handler? = Handler(Looper.getMainLooper())

        override fun run() {
            dealLongClickEvent()
        }

        fun start() {
            // Armed on each ACTION_DOWN with the system long-press timeout; dealLongClickEvent
            // runs only if no up, cancel or move past the slop removes it first.
            handler?.postDelayed(this, ViewConfiguration.getLongPressTimeout().toLong())
        }

        fun stop() {
            handler?.removeCallbacks(this)
        }
    }

    /**
     * 移动浮标
     *
     * @param deltaX Delta X
     * @param deltaY Delta Y
     */
    fun move(deltaX: Float, deltaY: Float) {
        x += deltaX
        y += deltaY
    }

    /**
     * 当屏幕方向发生变化时，宽高会变化，View的范围也要变化
     *
     * @param newConfig New config
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // 更新View尺寸数据
        updateSize()
        // 通过是否靠近左侧判断，是否要移动到左侧
        if (autoToEdge) {
            // Uses the side cached by the last isNearestLeft call rather than recomputing it from
            // x, so the view stays on the same side after the screen size changes.
            moveToEdge(isNearestLeft)
        }
    }

    private fun getScreenWidth(context: Context?): Int {
        var width = -1
        try {
            // Returns -1 when the display metrics can't be read.
            width = context?.resources?.displayMetrics?.widthPixels ?: -1
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return width
    }

    private fun getScreenHeight(context: Context): Int {
        var height = -1
        try {
            height = context.resources.displayMetrics.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return height
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks up the platform dimension resource by name; 0 is returned when it is not found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * The touch slop, the animator and the long-press runnable are set up here before any touch
     * can arrive.
     */
    init {
        val configuration = ViewConfiguration.get(context)
        scaledTouchSlop = configuration.scaledTouchSlop
        mMoveAnimator = MoveAnimator()
        longClickRunnable = LongClickRunnable()
        mStatusBarHeight = getStatusBarHeight(context)
        this.isClickable = true
        this.isLongClickable = true
        updateSize()
    }
}
