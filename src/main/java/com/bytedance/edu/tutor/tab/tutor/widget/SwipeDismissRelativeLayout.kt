/*
 * Container that detects a downward drag once its nested scroll view is at the top, takes the
 * gesture from both children and parent, and streams the vertical offset to swipeListener.
 * onInterceptTouchEvent records the down point and decides when to intercept. From then on,
 * onTouchEvent reports each move offset measured from that same point, and it reports release on
 * up or cancel. The isSwiping flag carries the state between the two methods.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView

/**
 * 下拉时拦截触摸事件，并把位移通知给 swipeListener 的 RelativeLayout
 */
class SwipeDismissRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs) {

    // 用于触发滑动的最小垂直距离阈值（px）
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Raw screen coordinates of the last ACTION_DOWN. Every reported offset is measured from here,
     * so it includes the slop already travelled.
     */
    private var downY = 0f
    private var downX = 0f
    // 盯住哪个 NestedScrollView，用来判断内部能不能再滚
    private var scrollView: NestedScrollView? = null

    fun setNestedScrollView(view: NestedScrollView) {
        scrollView = view
    }

    // 是否处于此容器处理的垂直滑动中
    private var isSwiping = false
    var swipeListener: SwipeListener? = null

    interface SwipeListener {
        fun onSwipeMove(offset: Float) // 垂直方向位移（正=下拉，负=上滑）
        fun onSwipeRelease()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.rawX
                    downY = ev.rawY
                    isSwiping = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Example with touchSlop 24 and the scroll view at its top: down at y=500,
                    // then move to y=530 with a 10px horizontal shift. dy is 30, which beats both
                    // the slop and the horizontal 10, so the gesture is taken. With no scroll view
                    // set, only the distances decide.
                    val dy = ev.rawY - downY
                    val dx = ev.rawX - downX

                    // 1. NestedScrollView 内容能向上滚吗？
                    //    已经顶不动了 && 还在往下拉(dy>0) 才允许拦截
                    val canNestedScrollUp = scrollView?.canScrollVertically(-1) ?: false

                    // 2. 只有同时满足以下条件才把事件抢走：
                    //    a) 没在水平滑动
                    //    b) dy > touchSlop
                    //    c) 当前 ScrollView 已滚到顶，而且还在继续下拉 dy>0
                    val shouldIntercept =
                        dy > touchSlop &&
                        Math.abs(dy) > Math.abs(dx) &&
                        !canNestedScrollUp

                    if (shouldIntercept) {
                        isSwiping = true
                        // 叫父容器别抢，我们全权接管这条手势
                        parent.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            // 忽略异常
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without interception, events arrive here only when no child handled them, and the
        // default handling applies.
        if (!isSwiping) {
            // 不是下拉交互模式：按默认处理
            return super.onTouchEvent(event)
        }

        try {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    // The first reported offset is already past touchSlop rather than zero.
                    val dy = event.rawY - downY
                    swipeListener?.onSwipeMove(dy)
                    return true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // The flag is cleared before the callback, so the next gesture starts in
                    // normal handling.
                    isSwiping = false
                    swipeListener?.onSwipeRelease()
                    return true
                }
            }
        } catch (e: Exception) {
            // 忽略
        }

        // 消费掉这条下拉手势
        return true
    }
}
