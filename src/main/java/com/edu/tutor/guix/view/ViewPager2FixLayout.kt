package com.edu.tutor.guix.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.ss.android.agilelogger.ALog
import kotlin.math.abs

class ViewPager2FixLayout : FrameLayout {

    private var pagingTouchSlop = 0
    private var touchSlop = 0
    private var downX = 0f
    private var downY = 0f
    private var pagerConsumesMove = false
    // 缓存 ViewPager2 引用
    private val parentPagerLazy: Lazy<ViewPager2?> = lazy {
        var parentView = parent as? View
        while (parentView != null && parentView !is ViewPager2) {
            parentView = parentView.parent as? View
        }
        parentView as? ViewPager2
    }

    private val parentViewPager: ViewPager2?
        get() {
            MethodCollector.i(1025)
            val value = parentPagerLazy.value
            MethodCollector.o(1025)
            return value
        }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    init {
        MethodCollector.i(841)
        pagingTouchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        MethodCollector.o(841)
    }

    /**
     * Never intercepts for itself; it only changes the parents' disallow flag. MOVE events reach
     * here only while a child is handling the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        MethodCollector.i(1026)
        handleTouch(ev)
        val onInterceptTouchEvent = super.onInterceptTouchEvent(ev)
        MethodCollector.o(1026)
        return onInterceptTouchEvent
    }

    private fun handleTouch(ev: MotionEvent) {
        MethodCollector.i(1123)
        val vp = parentViewPager ?: run {
            MethodCollector.o(1123)
            return
        }
        val action = ev.action and ev.actionMasked
        when {
            action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL -> {
                // 一次事件序列结束，重置ViewPager2可消费move事件的标识
                ALog.e(TAG, "action up or cancel 重置状态")
                resetIntercept()
            }
            // DOWN is excluded so a new gesture always gets past this check and resets the flag.
            action != MotionEvent.ACTION_DOWN && pagerConsumesMove -> {
                // ViewPager已可消费move事件，直接返回
                ALog.e(TAG, "viewPagerEnableScroll is true,fast return")
                MethodCollector.o(1123)
                return
            }
            ev.action == MotionEvent.ACTION_DOWN -> {
                // 记录按下位置，并请求父View不拦截后续事件
                downX = ev.x
                downY = ev.y
                pagerConsumesMove = false
                ALog.e(
                    TAG,
                    "actionDown allowInterceptTouchEvent，view pager不能拦截move事件，但是可以再onTouch进行消费"
                )
                // Ancestors clear the disallow flag on every DOWN, so it is set again for each
                // gesture. Until a MOVE qualifies, no ancestor, the pager included, can intercept.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            ev.action == MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                val isVertical = vp.orientation == ViewPager2.ORIENTATION_VERTICAL
                val absDx = abs(dx)
                val absDy = abs(dy)
                if (isVertical) {
                    // Example with touchSlop 8 and pagingTouchSlop 16: dy 30, dx 5 qualifies (5 <
                    // 8, 30 > 16, 15 > 5); dy 30, dx 10 fails the touchSlop check.
                    if (absDx < touchSlop && absDy > pagingTouchSlop && absDy * 0.5 > absDx) {
                        // 横向移动距离小于系统touchSlop，竖向的增量超过了切换Item的Touch阈值，竖向的增量是横向的2倍，才允许ViewPager执行切换Item的操作
                        ALog.e(TAG, "DisallowInterceptTouchEvent,ViewPager可以消费move事件了")
                        pagerConsumesMove = true
                        // Returning interception lets the pager take over from the next MOVE
                        // onward.
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else {
                    // 竖向增量与横向增量之比足够小时，允许ViewPager消费move事件
                    if (absDy / absDx < 0.36) {
                        // Reached when dy/dx < 0.36, with no slop check: dx 50, dy 15 gives 0.3
                        // and passes, dy 20 gives 0.4 and does not. With dx 0 the ratio is
                        // Infinity or NaN, which never passes.
                        ALog.e(TAG, "DisallowInterceptTouchEvent,ViewPager可以消费move事件了,横向切tab")
                        pagerConsumesMove = true
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        MethodCollector.o(1123)
    }

    private fun resetIntercept() {
        pagerConsumesMove = false
    }

    companion object {
        private const val TAG = "ViewPager2FixLayout"
    }
}
