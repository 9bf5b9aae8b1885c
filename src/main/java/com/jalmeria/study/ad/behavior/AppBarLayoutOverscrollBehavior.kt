/*
 * Makes an AppBarLayout stretch when the user drags down past its resting position: a child view
 * is scaled up with damping, and the layout's bottom edge and an optional footer view move down to
 * match. The nested scroll callbacks drive it: onStartNestedScroll finds the views and sets the
 * stretch limit, onNestedPreScroll grows or shrinks the stretch, and onStopNestedScroll springs it
 * back with a 300 ms animation. Shared state (targetBottom, stretchScale, overscrollDistance,
 * animating) lets onLayoutChild re-apply a stretch after a relayout, and lets a fling or a new
 * drag interrupt the spring-back. With overscrollEnabled false, each callback defers to the
 * default AppBarLayout behavior, apart from reporting scroll deltas to scrollCallback.
 */
package com.jalmeria.study.ad.behavior

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.dsl.build as autoValueAnim
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.sqrt

/**
 * 下拉拉伸的行为作用于AppBarLayout & 下拉列表
 */
class AppBarLayoutOverscrollBehavior(context: Context, attrs: AttributeSet) : AppBarLayout.Behavior(context, attrs) {
    // 可拉伸视图
    private var stretchView: View? = null
    /**
     * Kept bottom-aligned with the app bar on every stretch and spring-back frame, so it rides
     * down with the stretch.
     */
    private var footerView: View? = null

    // 可拉伸视图的高度
    private var stretchViewHeight = 0
    // 当前总拉伸距离
    private var overscrollDistance = 0f
    // 一次拉伸最大拉伸距离
    private var maxOverscroll = 0f
    // 当前的拉伸系数 ( 1f - 1.25f )
    private var stretchScale = 0f
    // 父容器当前高度
    private var appBarHeight = 0
    // 回弹动画
    private var animator: Animator? = null
    // 是否正在回弹
    private var animating = false
    // 目标值
    private var targetBottom = 0

    // 拉伸相关回调
    var overscrollCallback: OverscrollCallback? = null
    /**
     * Receives dy whenever a pre-scroll is passed to the default behavior rather than applied as
     * stretch.
     */
    var scrollCallback: ScrollCallback? = null
    // 是否允许拉伸
    var overscrollEnabled = false

    // 布局时记录父容器高度，若仍处于拉伸状态则恢复拉伸后的位置
    override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, layoutDirection: Int): Boolean {
        // The default layout puts the bottom back at rest, so the stretch has to be re-applied
        // after it.
        val handled = super.onLayoutChild(parent, abl, layoutDirection)
        if (overscrollEnabled) {
            // Lets the scaled stretch view draw beyond the app bar's bounds.
            abl.clipChildren = false
            // Read before bottom is moved, so this is the laid-out resting height that all stretch
            // offsets are measured from.
            appBarHeight = abl.height
            // Only true while a stretch or an unfinished spring-back is in effect.
            if (targetBottom > appBarHeight) {
                stretchView?.apply {
                    scaleX = stretchScale
                    scaleY = stretchScale
                }
                abl.bottom = targetBottom
                footerView?.apply {
                    bottom = abl.bottom
                    top = abl.bottom - height
                }
            }
        }
        return handled
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return handlePreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // 如果没有开启拉伸，走系统流程
        if (!overscrollEnabled) return super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type)
        // 初始化可张拉布局
        if (stretchView == null || stretchViewHeight <= 0) {
            // Looked up lazily and retried while the height is still 0, for example before the
            // first layout.
            stretchView = child.findViewById(R.id.fn)
            // Replaces any callback set from outside; it becomes null if the view does not
            // implement OverscrollCallback.
            overscrollCallback = stretchView as? OverscrollCallback
            stretchViewHeight = stretchView?.height ?: 0
            // The limit is a quarter of the view's height, e.g. 100 px for a 400 px view.
            maxOverscroll = stretchViewHeight * 0.25f
        }
        // 初始化底部布局
        if (footerView == null) footerView = child.findViewById(R.id.fw)
        // 中断的情况下，取消动画
        if (animator?.isRunning == true) animator?.cancel()
        // 关闭overscroll
        target.overScrollMode = View.OVER_SCROLL_NEVER
        return super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type)
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // 关闭拉伸，走系统流程
        if (!overscrollEnabled) {
            scrollCallback?.onScrolled(dy)
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
            return
        }
        // 下拉拉伸, 作用于 目标view下拉位置无法继续滑动的状态下
        // 上拉拉伸, 作用于 目标view处于拉伸状态下，再向上滑动无效
        if (!animating && stretchView != null && (dy < 0 && child.bottom >= appBarHeight || dy > 0 && child.bottom > appBarHeight)
        ) {
            applyOverscroll(child, target, dy)
            // 处于拉伸状态, 向上滚动, 直接禁止系统滚动, 手动操作target位置
            if (dy > 0) consumed[1] = dy
            overscrollCallback?.onStretch(dy)
        } else {
            scrollCallback?.onScrolled(dy)
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        abl: AppBarLayout,
        target: View,
        type: Int
    ) {
        //关闭拉伸，走系统流程
        if (!overscrollEnabled) {
            super.onStopNestedScroll(coordinatorLayout, abl, target, type)
            return
        }
        // 非 TYPE_NON_TOUCH 则恢复overscroll mode
        if (type == View.SCROLL_AXIS_NONE) {
            // Set to ALWAYS here whatever mode the target had before onStartNestedScroll.
            target.overScrollMode = View.OVER_SCROLL_ALWAYS
            springBack(abl)
        }
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
    }

    /**
     * 处理惯性滑动，若目标view处于拉伸状态 -> 取消拉伸动画，禁用系统流程
     */
    fun handlePreFling(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        //关闭拉伸，走系统流程
        if (!overscrollEnabled) return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
        // An upward fling from a stretched position is swallowed. A running
        // spring-back is dropped and everything snaps back.
        if (velocityY > 0 && child.bottom > appBarHeight) {
            // 中断的情况下，取消动画，回弹至原位
            if (animator?.isRunning == true) {
                animator?.cancel()
                // Drops the half-finished spring-back and jumps straight to rest.
                resetOverscroll(child)
            }
            // 直接消费fling
            return true
        }
        // 惯性滑动, 作用于 目标view下拉位置 [非拉伸状态 || 拉伸状态向下滚动 -> 系统流程]
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    // 处理当前的拉伸状态和位移
    private fun applyOverscroll(child: AppBarLayout, target: View, dy: Int) {
        // Clamps at zero once upward drags have undone the whole stretch.
        if (overscrollDistance < 0) {
            overscrollDistance = 0f
        }
        // 阻尼：已拉伸越多，本次增加的拉伸距离越小
        overscrollDistance += (-dy * (0.4f - 0.35f * sqrt(overscrollDistance / maxOverscroll)))
        overscrollDistance = overscrollDistance.coerceAtMost(maxOverscroll)
        // Maps distance 0 to max onto scale 1 to 1.25, e.g. distance 50 of 100 gives 1.125.
        stretchScale = (1f + overscrollDistance / maxOverscroll * 0.25f).coerceAtLeast(1f)
        stretchView?.apply {
            scaleX = stretchScale
            scaleY = stretchScale
        }
        // Half the extra height, which is how far the lower edge moves if the view scales about
        // its center: a 400 px view at scale 1.25 moves the bottom down 50 px.
        targetBottom = appBarHeight + (stretchViewHeight / 2 * (stretchScale - 1)).toInt()
        child.bottom = targetBottom
        footerView?.apply {
            bottom = child.bottom
            top = bottom - height
        }
        // 取消target view的实际位移，不然会滚动上去
        target.scrollY = 0
    }

    // 释放后执行动画回弹至原位
    private fun springBack(child: AppBarLayout) {
        // Skips the animation if one is running, nothing was stretched, or the bar is already back
        // at rest.
        if (animating || overscrollDistance <= 0f || child.bottom <= appBarHeight) {
            // 如果动画展示前已回到原位，则直接复位
            if (stretchScale > 1f) {
                stretchView?.apply {
                    scaleX = 1f
                    scaleY = 1f
                }
            }
            return
        }
        animating = true
        // Cleared up front so the next drag starts with no damping carried over.
        overscrollDistance = 0f
        // Captured once because targetBottom is overwritten on every frame.
        val startBottom = targetBottom
        animator = autoValueAnim {
            setFloatValues(stretchScale, 1f)
            onUpdate {
                val scale = it as? Float ?: 1f
                stretchView?.apply {
                    scaleX = scale
                    scaleY = scale
                }
                // Guards against dividing by zero when no scale was applied.
                val motionRatio = if (stretchScale <= 1f) 1f else {
                    1f - (scale - 1) / (stretchScale - 1)
                }
                // This shrinks the starting bottom, so it follows the scale frame by frame.
                // At ratio 1 it lands exactly on appBarHeight.
                targetBottom = (startBottom - (startBottom - appBarHeight) * motionRatio).toInt()
                child.bottom = targetBottom
                footerView?.apply {
                    bottom = child.bottom
                    top = bottom - height
                }
            }
            onCancel = { animating = false ; overscrollCallback?.onStretchEnd() }
            onEnd { animating = false; overscrollCallback?.onStretchEnd() }
            setInterpolator(AccelerateDecelerateInterpolator())
            duration = 300L
        }.createAnimator().apply { start() }
    }

    // 恢复原位, 不添加动画
    private fun resetOverscroll(child: AppBarLayout) {
        stretchView?.apply {
            scaleX = 1f
            scaleY = 1f
        }
        // Also resets targetBottom so a later layout does not restore the stretch.
        child.bottom = appBarHeight
        targetBottom = appBarHeight
        stretchScale = 1f
        animating = false
    }
}
