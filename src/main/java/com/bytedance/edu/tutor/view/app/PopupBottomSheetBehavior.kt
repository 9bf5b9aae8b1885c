/*
 * Positions one CoordinatorLayout child as a bottom sheet and lets the user drag it vertically
 * through a ViewDragHelper. Each layout offsets the child to its expanded top (minOffset) or, when
 * collapsed and hideable, to parentHeight, below the parent's bottom. Touch interception decides
 * whether a gesture goes to the drag helper, checking the tagged drag-handle views and asking a
 * PreDragListener whether inner content wants the gesture first. A finger release and setState
 * both end in animateSettle, which either applies the target state at once or posts SettleRunnable
 * frames until the slide finishes. State changes and slide fractions are passed to the registered
 * StateCallbacks.
 */
package com.bytedance.edu.tutor.view.app

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import androidx.customview.widget.ViewDragHelper.STATE_DRAGGING
import androidx.customview.widget.ViewDragHelper.STATE_SETTLING
import com.bytedance.edu.tutor.util.noOp
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max

@SuppressLint("RestrictedApi")
open class PopupBottomSheetBehavior : CoordinatorLayout.Behavior<View> {
    /**
     * Holds ViewDragHelper's STATE_DRAGGING or STATE_SETTLING, or the companion's STATE_EXPANDED
     * or STATE_COLLAPSED. It starts expanded, so the first layout shows the sheet.
     */
    @JvmField
    var state: Int = STATE_EXPANDED
    var draggable: Boolean = true
    var hideable: Boolean = true

    /**
     * Assigned only on the first layout and never replaced, so the behavior follows the first
     * child it lays out.
     */
    private var childRef: WeakReference<View>? = null
    var dragHelper: ViewDragHelper? = null
    private var dragHandleRef: WeakReference<View>? = null
    private var dragHandleMaskRef: WeakReference<View>? = null
    private var velocityTracker: VelocityTracker? = null
    private var dragCallback: ViewDragHelper.Callback? = null
    private val callbacks = mutableListOf<StateCallback>()
    private var parentWidth = 0
    /**
     * Used as the collapsed top, the upper clamp bound and the vertical drag range.
     */
    var parentHeight = 0
    private var childHeight = 0
    /**
     * Top of the expanded sheet. For example, parent 2000 and child 800 give 1200; a child taller
     * than the parent gives 0.
     */
    var minOffset = 0
    private var settleRunnable: SettleRunnable? = null
    /**
     * When true, onTouchEvent returns false and the slop checks are skipped; it is cleared at the
     * end of an intercepted gesture.
     */
    var ignoreEvents: Boolean = false
    /**
     * True when the down event landed on the drag handle or its mask; the PreDragListener is then
     * never consulted.
     */
    private var handleTouched = false
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    /**
     * Y of the intercepted ACTION_DOWN, used for the slop test and the drag direction.
     */
    private var initialTouchY = 0
    var preDragListener: PreDragListener? = null

    constructor() : super()

    @SuppressLint("Recycle")
    constructor(context: Context, attrs: AttributeSet?) : this()

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        if (childRef == null) {
            childRef = WeakReference(child)
        }
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, getDragCallback())
        }
        // Read before the parent lays out again, so a sheet that is mid-drag or settling can be
        // put back where it was.
        val childTop = child.top

        // The parent places the child normally first; every offset below is relative to that
        // position.
        parent.onLayoutChild(child, layoutDirection)
        parentWidth = parent.width
        parentHeight = parent.height
        childHeight = child.height
        minOffset = max(0, parentHeight - childHeight)

        when (state) {
            // With parent 2000 and child 800, the child moves down by 1200.
            STATE_EXPANDED -> ViewCompat.offsetTopAndBottom(child, minOffset)
            STATE_COLLAPSED -> {
                // If the sheet is not hideable, a collapsed sheet stays where the parent laid it
                // out.
                if (hideable) {
                    ViewCompat.offsetTopAndBottom(child, parentHeight)
                }
            }
            STATE_DRAGGING, STATE_SETTLING -> {
                ViewCompat.offsetTopAndBottom(child, childTop - child.top)
            }
            else -> noOp()
        }

        // Handles are looked up again on each layout, so changes to the child's children are
        // picked up.
        val (dragHandle, dragHandleMask) = findDragHandles(child)
        dragHandleRef = dragHandle?.let { WeakReference(it) }
        dragHandleMaskRef = dragHandleMask?.let { WeakReference(it) }

        return true
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: View,
        event: MotionEvent
    ): Boolean {
        // A hidden or non-draggable sheet flags ignoreEvents, so onTouchEvent also declines the
        // gesture.
        if (!child.isShown || !draggable) {
            logEvent("onInterceptTouchEvent") {
                if (!child.isShown) "child not shown" else "no draggable"
            }
            ignoreEvents = true
            return false
        }

        val action = event.actionMasked
        val touchX = event.x.toInt()
        val touchY = event.y.toInt()

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                resetTouch()
                handleTouched = false
                if (dragHandleRef?.get()?.takeIf {
                        parent.isPointInChildBounds(it, touchX, touchY)
                    } != null || dragHandleMaskRef?.get()?.takeIf {
                        parent.isPointInChildBounds(it, touchX, touchY)
                    } != null) {
                    handleTouched = true
                }
                // Direction 0 asks the content, before any movement, whether it claims the
                // gesture; if it does, this down is neither intercepted nor recorded.
                if (!handleTouched && preDragListener?.onPreDragContent(0) == true) {
                    logEvent("onInterceptTouchEvent") {
                        "[ACTION_DOWN] content pre drag: true, do not intercept touch event"
                    }
                    return false
                }
            }
        }

        // The tracker gets every event that reaches this point and is recycled on the next down by
        // resetTouch.
        obtainVelocityTracker().addMovement(event)

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                initialTouchY = touchY
                // resetTouch has already cleared the pointer, so while settling it stays invalid
                // and a down outside the child's bounds sets ignoreEvents.
                if (state != STATE_SETTLING) {
                    activePointerId = event.getPointerId(event.actionIndex)
                }
                ignoreEvents = activePointerId == MotionEvent.INVALID_POINTER_ID && !parent.isPointInChildBounds(child, touchX, touchY)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                handleTouched = false
                // Clearing the flag here lets the next gesture start fresh.
                if (ignoreEvents) {
                    ignoreEvents = false
                    logEvent("onInterceptTouchEvent") {
                        "act=${MotionEvent.actionToString(action)}, current ignore events"
                    }
                    return false
                }
            }
            else -> noOp()
        }

        // The drag helper may capture the child on its own, which intercepts the rest of the
        // gesture.
        if (!ignoreEvents && dragHelper?.shouldInterceptTouchEvent(event) == true) {
            return true
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // A finger moving down gives -1 and moving up gives 1, so content can claim scrolling
            // in that direction.
            val dir = if (touchY > initialTouchY) -1 else 1
            if (!handleTouched && preDragListener?.onPreDragContent(dir) == true) {
                logEvent("onInterceptTouchEvent") {
                    "act=${MotionEvent.actionToString(action)}, state=$state; " +
                            "onPreDragContent captured with dir=$dir"
                }
                return false
            }
        } else {
            return false
        }

        var dragCapture = false
        // Intercepts once vertical travel passes the slop. For example, slop 24, down at 500 and
        // move at 530: 30 > 24, so the event is intercepted.
        if (!ignoreEvents && state != STATE_DRAGGING) {
            dragCapture = (dragHelper?.let {
                abs(initialTouchY - touchY) > it.touchSlop
            } == true)
        }

        return dragCapture
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean {
        if (!child.isShown) {
            logEvent("onTouchEvent") {
                "child not shown"
            }
            return false
        }

        val action = event.actionMasked
        // A down while already dragging is consumed without going to the drag helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            logEvent("onTouchEvent") {
                "current state=STATE_DRAGGING and act=ACTION_DOWN"
            }
            return true
        }
        dragHelper?.processTouchEvent(event)
        if (action == MotionEvent.ACTION_DOWN) {
            resetTouch()
        }

        obtainVelocityTracker().addMovement(event)

        var dragCapture = false
        // Once past the slop, captureChildView takes the child directly, without going through
        // tryCaptureView.
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents) {
            if (dragHelper?.let {
                    abs(initialTouchY - event.y) > it.touchSlop
                } == true) {
                dragHelper?.captureChildView(child, event.getPointerId(event.actionIndex))
                dragCapture = true
            }
        }

        logEvent("onTouchEvent") {
            "act=${MotionEvent.actionToString(action)}, ignoreEvents=$ignoreEvents, dragCapture=$dragCapture"
        }
        // Returning true keeps the rest of the gesture coming here unless ignoreEvents is set.
        return !ignoreEvents
    }

    /**
     * Before the first layout only the field is stored, and settleToStateOnLayout returns at once
     * because childRef is null. After layout the field changes through dispatchStateChanged.
     */
    fun setState(state: Int) {
        if (state == this.state) {
            return
        }
        if (childRef == null) {
            this.state = state
        }
        settleToStateOnLayout(state)
    }

    /**
     * A callback already in the list, by equals, is not added again.
     */
    fun addCallback(callback: StateCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    // Logging is currently disabled.
    @SuppressLint("LogUsage")
    private fun logEvent(act: String, detail: () -> String) {
    }

    private fun resetTouch() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private fun obtainVelocityTracker(): VelocityTracker {
        return velocityTracker ?: VelocityTracker.obtain().also {
            velocityTracker = it
        }
    }

    /**
     * Created on the first call and cached, so the drag helper and this class share one callback.
     */
    private fun getDragCallback(): ViewDragHelper.Callback {
        return dragCallback ?: object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // No new capture while a drag is in progress, and only the tracked child can be
                // captured.
                return if (state == STATE_DRAGGING) {
                    false
                } else childRef?.get() == child
            }

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int
            ) {
                dispatchOnSlide(top)
            }

            override fun onViewDragStateChanged(newState: Int) {
                logEvent("onViewDragStateChanged") {
                    "draggable=$draggable , state=$newState"
                }
                // Only the start of a drag is reported here; the settling and final states come
                // from animateSettle and SettleRunnable.
                if (newState == ViewDragHelper.STATE_DRAGGING && draggable) {
                    dispatchStateChanged(STATE_DRAGGING)
                }
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                var targetState: Int
                val top: Int

                // fling up expands; otherwise collapse when hideable and released far enough down
                if (yvel < 0f) {
                    top = minOffset
                    targetState = STATE_EXPANDED
                } else if (hideable && shouldSettleToBottom(releasedChild, yvel)) {
                    targetState = STATE_COLLAPSED
                    top = parentHeight
                } else {
                    top = minOffset
                    targetState = STATE_EXPANDED
                }
                // settleCapturedViewAt is used because the released child is still captured by the
                // drag helper.
                animateSettle(releasedChild, targetState, top, true)
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                // Keeps the top between expanded and fully below the parent. For example,
                // minOffset 1200, parentHeight 2000 and top 900 give 1200.
                return MathUtils.clamp(top, minOffset, parentHeight)
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                // Horizontal movement is locked to the current left.
                return child.left
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return parentHeight
            }
        }.also {
            dragCallback = it
        }
    }

    /**
     * Scans only direct children by tag, and the first match of each tag wins; a view that is not
     * a ViewGroup yields two nulls.
     */
    private fun findDragHandles(view: View): Pair<View?, View?> {
        var dragHandle: View? = null
        var dragHandleMask: View? = null
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (dragHandle == null && child.tag == "specific_view_tag_drag_handle") {
                    dragHandle = child
                }
                if (dragHandleMask == null && child.tag == "specific_view_tag_drag_handle_mask") {
                    dragHandleMask = child
                }
            }
        }
        return Pair(dragHandle, dragHandleMask)
    }

    /**
     * The new state is stored even if the child is gone. Callbacks are iterated over a copy, so a
     * callback that calls addCallback doesn't disturb the loop.
     */
    fun dispatchStateChanged(state: Int) {
        if (this.state == state) {
            return
        }

        this.state = state
        val child = childRef?.get() ?: return
        callbacks.toList().forEach {
            it.onStateChanged(child, state)
        }
    }

    /**
     * If the parent has a pending layout and the child is attached, the settle is posted so it
     * uses the minOffset and parentHeight from that layout.
     */
    private fun settleToStateOnLayout(state: Int) {
        val child = childRef?.get() ?: return

        val parent = child.parent
        if (parent is ViewGroup && parent.isLayoutRequested && ViewCompat.isAttachedToWindow(child)) {
            child.post {
                settleChild(child, state)
            }
        } else {
            settleChild(child, state)
        }
    }

    private fun settleChild(child: View, state: Int) {
        // Collapsed maps to parentHeight; every other state maps to minOffset.
        val top = if (state == STATE_COLLAPSED) parentHeight else minOffset
        animateSettle(child, state, top, false)
    }

    fun animateSettle(
        child: View,
        state: Int,
        top: Int,
        settleFromViewDragHelper: Boolean
    ) {
        // A true result means a slide has started. False, or a missing drag helper, applies the
        // target state at once.
        val settling =
            dragHelper?.let {
                if (settleFromViewDragHelper) {
                    it.settleCapturedViewAt(child.left, top)
                } else {
                    it.smoothSlideViewTo(child, child.left, top)
                }
            }

        if (settling != true) {
            dispatchStateChanged(state)
        } else {
            dispatchStateChanged(STATE_SETTLING)

            (settleRunnable ?: SettleRunnable(child, state).also {
                settleRunnable = it
            }).let {
                it.targetState = state
                if (!it.isPosted) {
                    ViewCompat.postOnAnimation(child, it)
                    it.isPosted = true
                }
            }
        }
    }

    private inner class SettleRunnable(
        private val targetView: View,
        var targetState: Int
    ) : Runnable {
        var isPosted = false

        /**
         * Each frame advances the drag helper and reposts itself until the slide ends, then
         * applies the target state.
         */
        override fun run() {
            val settling = dragHelper?.continueSettling(true) == true
            if (settling) {
                ViewCompat.postOnAnimation(targetView, this)
            } else {
                dispatchStateChanged(targetState)
            }
            isPosted = false
        }
    }

    fun dispatchOnSlide(top: Int) {
        val child = childRef?.get() ?: return
        if (callbacks.isEmpty()) {
            return
        }
        // Gives 0 when expanded and -1 at parentHeight. For example, minOffset 1200, parentHeight
        // 2000 and top 1600 give (1200-1600)/800 = -0.5.
        val slideOffset = (minOffset - top).toFloat() / (parentHeight - minOffset)
        callbacks.toList().forEach {
            it.onSlide(child, slideOffset)
        }
    }

    /**
     * A sheet above its expanded top never collapses. Otherwise the top is projected 0.1 s ahead.
     * For example, minOffset 1200, parentHeight 2000, top 1500 and yvel 8000 give 2300; 1100/2000
     * = 0.55 > 0.5, so the sheet collapses.
     */
    fun shouldSettleToBottom(releasedChild: View, yvel: Float): Boolean {
        if (releasedChild.top < minOffset) {
            return false
        }
        val newTop = releasedChild.top + yvel * 0.1f
        return abs(newTop - minOffset) / parentHeight.toFloat() > 0.5f
    }

    /**
     * dir is 0 on down, 1 for a finger moving up and -1 for a finger moving down. Returning true
     * keeps the sheet from intercepting that event.
     */
    interface PreDragListener {
        fun onPreDragContent(dir: Int): Boolean
    }

    companion object {

        /**
         * Values sit past ViewDragHelper's dragging and settling states, so the four states held
         * in state never collide.
         */
        val STATE_EXPANDED: Int = ViewDragHelper.STATE_SETTLING + 1
        val STATE_COLLAPSED: Int = ViewDragHelper.STATE_SETTLING + 2

        @Suppress("UNCHECKED_CAST")
        fun from(view: View): PopupBottomSheetBehavior {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? PopupBottomSheetBehavior
                ?: throw IllegalArgumentException("The view is not associated with PopupBottomSheetBehavior")
        }
    }

    /**
     * onStateChanged receives any of the four state values; onSlide receives the fraction computed
     * in dispatchOnSlide.
     */
    interface StateCallback {
        fun onSlide(bottomSheet: View, slideOffset: Float)
        fun onStateChanged(bottomSheet: View, newState: Int)
    }
}
