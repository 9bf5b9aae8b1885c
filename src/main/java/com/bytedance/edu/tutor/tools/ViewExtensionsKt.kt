/*
 * Kotlin extension helpers for Android Views. They cover launching coroutines tied to the view
 * tree's lifecycle, editing layout params and padding in place, animating height, toggling
 * visibility and enabled state, attaching click, long-click and raw touch handlers, enlarging
 * touch areas through a delegate shared on the parent, and checking whether a Context's Activity
 * is still alive. The layout setters return the view so calls can be chained. Handlers that need
 * memory between events keep it in Ref holders captured by the listener lambda. A shared enabled
 * flag sits at top level, alongside a main-thread Handler and a Runnable that resets the flag to
 * true.
 */
package com.bytedance.edu.tutor.tools

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.frameworks.apm.trace.MethodCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Top-level mutable flag exposed to Java as a plain static field; resetEnabledRunnable sets it
 * back to true.
 */
@JvmField
var enabled = true

// Main-thread handler and a task that sets [enabled] back to true.
@JvmField
val mainHandler = Handler(Looper.getMainLooper())

@JvmField
val resetEnabledRunnable = Runnable { resetEnabled() }

private fun resetEnabled() {
    enabled = true
}

/**
 * Launches block in the lifecycleScope of the nearest LifecycleOwner found in the view tree, so
 * the coroutine is cancelled when that lifecycle is destroyed. When the view has no owner, nothing
 * runs and the result is null.
 */
fun View.viewLaunch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
): Job? {
    MethodCollector.i(60)
    val lifecycle = findViewTreeLifecycleOwner()
    var job: Job? = null
    if (lifecycle != null) {
        job = lifecycle.lifecycleScope.launch(context, start, block)
    }
    MethodCollector.o(60)
    return job
}

fun View.setHeight(height: Int): View {
    MethodCollector.i(258)
    // A view without layout params is returned unchanged. The matching MethodCollector.o call
    // still runs on this early return.
    val params = layoutParams ?: return this.also {
        MethodCollector.o(258)
    }
    params.height = height
    // Assigning layoutParams back, instead of only mutating the object, makes the view request a
    // new layout.
    layoutParams = params
    MethodCollector.o(258)
    return this
}

fun View.setWidth(width: Int): View {
    MethodCollector.i(356)
    // Same early return as setHeight when the view has no layout params.
    val params = layoutParams ?: return this.also {
        MethodCollector.o(356)
    }
    params.width = width
    layoutParams = params
    MethodCollector.o(356)
    return this
}

fun View.setSize(width: Int, height: Int): View {
    MethodCollector.i(444)
    // Both dimensions are applied together, so only one layout request follows.
    val params = layoutParams ?: return this.also {
        MethodCollector.o(444)
    }
    params.width = width
    params.height = height
    layoutParams = params
    MethodCollector.o(444)
    return this
}

fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null): View {
    MethodCollector.i(463)
    // Only MarginLayoutParams carry margins. With any other params type, or none, the call changes
    // nothing.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return this.also {
        MethodCollector.o(463)
    }
    // A null argument keeps that side's current margin, so setMargins(top = 8) changes only the
    // top margin.
    if (left != null) {
        params.leftMargin = left
    }
    if (top != null) {
        params.topMargin = top
    }
    if (right != null) {
        params.rightMargin = right
    }
    if (bottom != null) {
        params.bottomMargin = bottom
    }
    layoutParams = params
    MethodCollector.o(463)
    return this
}

fun View.setPaddings(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
): View {
    MethodCollector.i(654)
    // setPadding always sets all four sides, so null arguments fall back to the current padding
    // values.
    setPadding(
       left ?: paddingLeft,
       top ?: paddingTop,
       right ?: paddingRight,
       bottom ?: paddingBottom
    )
    MethodCollector.o(654)
    return this
}

fun View.setScale(scale: Float, pivotXFraction: Float = 0.5f, pivotYFraction: Float = 0.5f) {
    MethodCollector.i(858)
    scaleX = scale
    scaleY = scale
    // The pivot is a fraction of the current size: 0.5f on a 200 px wide view gives pivotX 100.
    // Before layout, width and height are 0, so the pivot lands at the top-left corner.
    pivotX = width * pivotXFraction
    pivotY = height * pivotYFraction
    MethodCollector.o(858)
}

fun View.animateHeight(
        targetHeight: Int,
        duration: Long = 300,
        interpolator: TimeInterpolator? = null,
        listener: Animator.AnimatorListener? = null,
        onProgress: ((Float) -> Unit)? = null
) {
    MethodCollector.i(956)
    // Posting defers the animation to a later main-loop message, so view.height is read as the
    // start value only after already-queued work such as a pending layout.
    post {
        startHeightAnimation(
                this,
                targetHeight,
                listener,
                duration,
                interpolator,
                onProgress
        )
    }
    MethodCollector.o(956)
}

private fun startHeightAnimation(
        view: View,
        targetHeight: Int,
        listener: Animator.AnimatorListener?,
        duration: Long,
        interpolator: TimeInterpolator?,
        onProgress: ((Float) -> Unit)?
) {
    MethodCollector.i(2536)
    // Animates from the current height to targetHeight. Each frame goes through setHeight, which
    // does nothing for a view without layout params.
    ValueAnimator.ofInt(view.height, targetHeight).apply {
        addUpdateListener {
            applyAnimatedHeight(view, onProgress, it)
        }

        if (listener != null) {
            addListener(
                    listener
            )
        }
        this.duration = duration
        // A null interpolator makes ValueAnimator interpolate linearly.
        this.interpolator = interpolator

    }.run {
        start()
        MethodCollector.o(2536)
    }
}

private fun applyAnimatedHeight(
        view: View,
        onProgress: ((Float) -> Unit)?,
        it: ValueAnimator
) {
    MethodCollector.i(2438)
    // ofInt makes animatedValue an Int, so this cast holds. animatedFraction is the interpolated
    // progress, normally from 0 to 1.
    val newHeight = it.animatedValue as Int
    view.setHeight(newHeight)
    onProgress?.invoke(it.animatedFraction)
    MethodCollector.o(2438)
}

fun View.hide() {
    MethodCollector.i(1055)
    visibility = View.GONE
    MethodCollector.o(1055)
}

fun View.show() {
    MethodCollector.i(1160)
    visibility = View.VISIBLE
    MethodCollector.o(1160)
}

fun View.makeVisible() = show()

fun View.makeGone() = hide()

/**
 * Alias for setClickListener, so it uses the same 500L value.
 */
fun View.setClickAction(block: (View) -> Unit) = setClickListener(block)

fun View.makeInvisible() {
    MethodCollector.i(1256)
    visibility = View.INVISIBLE
    MethodCollector.o(1256)
}

fun View.enable() {
    MethodCollector.i(1349)
    isEnabled = true
    MethodCollector.o(1349)
}

fun View.disable() {
    MethodCollector.i(1441)
    isEnabled = false
    MethodCollector.o(1441)
}

fun View.runDelayed(
        delayMillis: Long,
        action: Runnable
) {
    MethodCollector.i(1455)
    postDelayed(action, delayMillis)
    MethodCollector.o(1455)
}

fun View.setClickListener(block: (View) -> Unit) {
    MethodCollector.i(1530)
    // Wraps block in DebounceClickListener with 500L as its first argument. This replaces any
    // OnClickListener set earlier.
    setOnClickListener(
            DebounceClickListener(
                    500L,
                    clickBlock = block
            )
    )
    MethodCollector.o(1530)
}

fun View.setLongClickListener(enableVibrate: Boolean = true, block: (View) -> Unit) {
    MethodCollector.i(1628)
    // The TouchInterceptor built from enableVibrate and block becomes the long-click listener.
    setOnLongClickListener(TouchInterceptor(enableVibrate, block))
    MethodCollector.o(1628)
}

fun View.setDelayedClickListener(delayMillis: Long, block: (View) -> Unit) {
    MethodCollector.i(1729)
    // Same as setClickListener, except the caller's delayMillis replaces the fixed 500L.
    setOnClickListener(
        DebounceClickListener(
            delayMillis,
            clickBlock = block
        )
    )
    MethodCollector.o(1729)
}

fun View.scaleTouchArea(
        size: Int = 0,
        top: Int = size,
        bottom: Int = size,
        left: Int = size,
        right: Int = size
) {
    MethodCollector.i(1798)
    // The view must already have a View parent when this is called. The parent is captured now,
    // while the hit rect is read only when the posted task runs.
    val parent = parent as View
    // Posted so that getHitRect reads bounds set by layout rather than the empty bounds of an
    // unlaid view.
    post {
        applyTouchDelegate(
                this,
                top,
                bottom,
                left,
                right,
                parent
        )
    }
    MethodCollector.o(1798)
}

private fun applyTouchDelegate(
    view: View,
    top: Int,
    bottom: Int,
    left: Int,
    right: Int,
    parent: View
) {
    MethodCollector.i(2634)
    // The hit rect is in parent coordinates, and each side is pushed outward. For example, bounds
    // (10,10,50,50) with size 8 become (2,2,58,58).
    val rect = Rect()
    view.getHitRect(rect)
    rect.top -= top
    rect.bottom += bottom
    rect.left -= left
    rect.right += right
    val touchDelegate = parent.touchDelegate
    // A parent holds a single TouchDelegate. An existing ExpandedTouchDelegate gets this view
    // added to it; otherwise a new one replaces whatever delegate the parent had.
    if (touchDelegate is ExpandedTouchDelegate) {
        touchDelegate.addDelegate(view, TouchDelegate(rect, view))
    } else {
        val delegate = ExpandedTouchDelegate(parent)
        delegate.addDelegate(view, TouchDelegate(rect, view))
        parent.touchDelegate = delegate
    }
    MethodCollector.o(2634)
}

fun View.setTouchListener(
    throttleTime: Long = 500,
    onActionDown: ((View, MotionEvent) -> Unit)? = null,
    onActionMove: ((View, MotionEvent) -> Unit)? = null,
    onActionUp: ((View, MotionEvent) -> Unit)? = null,
    onClick: ((View) -> Unit)? = null
) {
    MethodCollector.i(1939)
    // Ref holders give the touch lambda mutable state that persists across events. Each
    // setTouchListener call gets its own set.
    val startX = Ref.FloatRef()
    val startY = Ref.FloatRef()
    val isClick = Ref.BooleanRef()
    val lastClickTime = Ref.LongRef()
    // lastClickTime starts at 0, so the first click always passes the throttle check.
    isClick.element = true
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    // The handler returns true for every event, so the view consumes all touches and its own click
    // and long-click handling never runs.
    setOnTouchListener { view, event ->
        handleTouchEvent(
                startX,
                startY,
                isClick,
                onActionDown,
                touchSlop,
                onActionMove,
                onActionUp,
                lastClickTime,
                throttleTime,
                onClick,
                view,
                event
        )
    }
    MethodCollector.o(1939)
}

private fun handleTouchEvent(
        startX: Ref.FloatRef,
        startY: Ref.FloatRef,
        isClick: Ref.BooleanRef,
        onActionDown: ((View, MotionEvent) -> Unit)?,
        touchSlop: Int,
        onActionMove: ((View, MotionEvent) -> Unit)?,
        onActionUp: ((View, MotionEvent) -> Unit)?,
        lastClickTime: Ref.LongRef,
        throttleTime: Long,
        onClick: ((View) -> Unit)?,
        view: View,
        event: MotionEvent
): Boolean {
    MethodCollector.i(2732)
    when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
            startX.element = event.x
            startY.element = event.y
            isClick.element = true
            onActionDown?.invoke(view, event)
        }

        MotionEvent.ACTION_MOVE -> {
            // Once the pointer moves beyond touchSlop on either axis, the gesture stops counting
            // as a click, even if it later returns near the start point.
            if (isClick.element &&
                    (Math.abs(event.x - startX.element) > touchSlop
                            || Math.abs(event.y - startY.element) > touchSlop)) {
                isClick.element = false
            }
            onActionMove?.invoke(view, event)
        }

        MotionEvent.ACTION_UP -> {
            onActionUp?.invoke(view, event)
            // A click needs the flag still set and the release point within touchSlop of the press
            // point. With touchSlop 16, a release 10 px away counts and one 20 px away does not.
            if (isClick.element &&
                    Math.abs(event.x - startX.element) <= touchSlop &&
                    Math.abs(event.y - startY.element) <= touchSlop) {
                val currentTime = System.currentTimeMillis()
                // Clicks within throttleTime of the last accepted click are dropped without
                // updating the time. With 500, a click 300 ms after the previous one is ignored.
                if (currentTime - lastClickTime.element > throttleTime) {
                    lastClickTime.element = currentTime
                    onClick?.invoke(view)
                }
            }
        }

        // A cancelled gesture can never produce a click, because the next UP sees the flag
        // cleared.
        MotionEvent.ACTION_CANCEL -> isClick.element = false
    }
    MethodCollector.o(2732)
    return true
}

fun View.setPressFeedback(pressScale: Float = 0.95f, durationMillis: Long = 150) {
    MethodCollector.i(2065)
    MethodCollector.o(2065)
}

fun View.getActivity(): Activity? {
    MethodCollector.i(2210)
    val result = ActivityFinder.findActivity(context)
    MethodCollector.o(2210)
    return result
}

/**
 * 检查给定的Context是否属于一个还活着的Activity。
 * 如果Context是Application或者不在Activity中，则默认Context是活的。
 * 如果Context属于一个Activity，且Activity没有被销毁或正在结束，则Context是活的。
 *
 * @param context 待检查的Context，可以为null。
 * @return 如果Context代表的Activity还活着（没有被销毁且没有在结束过程中），则返回true；
 *         否则返回false。特别地，如果Context不属于Activity，默认视为活着；参数为null时返回false。
 */
fun isContextAlive(context: Context?): Boolean {
    MethodCollector.i(2276)
    // 检查context是否为Activity，如果是，判断其状态
    context ?: return false.also {
        MethodCollector.o(2276)
    }
    // findActivity unwraps ContextWrapper base contexts, so an Activity hidden behind wrappers is
    // still checked.
    val activity = ActivityFinder.findActivity(context)
    return if (activity != null) {
        // 当context为Activity时，只有当Activity既未被销毁也未结束时，认为其是活着的。
        (!activity.isDestroyed && !activity.isFinishing).also {
            MethodCollector.o(2276)
        }
    } else {
        // 若context不代表Activity，默认认为是活着的。
        true.also {
            MethodCollector.o(2276)
        }
    }

}

fun View.withParent(resolve: (ViewGroup) -> Unit) {
    MethodCollector.i(2282)
    val parent = parent
    // resolve runs only when the parent is a ViewGroup; a null or non-ViewGroup parent is skipped
    // silently.
    if (parent is ViewGroup) {
        resolve(parent)
    }
    MethodCollector.o(2282)
}

fun View.removeFromParent() {
    MethodCollector.i(2350)
    // Does nothing for a view without a ViewGroup parent.
    withParent {
        it.removeView(this@removeFromParent)
    }
    MethodCollector.o(2350)
}
