/*
 * Detects a downward drag on this layout and reports its start, moves and end to a DragListener
 * using raw screen Y values. A drag can be taken from children in onInterceptTouchEvent or picked
 * up directly in onTouchEvent when no child consumes the gesture. Nothing is intercepted or
 * handled specially until setDragHandler installs a listener. Its optional predicate can veto
 * drags based on the touch position, and a drag starts only when the movement from the down point
 * passes the slop downward and outweighs the horizontal movement.
 */
package com.bytedance.edu.tab.lesson.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

/**
 * 识别向下的纵向拖拽手势，并把拖拽过程回调给 [DragListener]。
 */
internal class DragDismissConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface DragListener {
        fun onDragStart(rawY: Float)
        fun onDragMove(rawY: Float)
        fun onDragEnd()
    }

    private var dragListener: DragListener? = null
    /**
     * Receives raw x and y. When it is null, drags are allowed anywhere.
     */
    private var shouldHandleDrag: ((Float, Float) -> Boolean)? = null
    /**
     * Starts at the system slop and is replaced by the value passed to setDragHandler.
     */
    private var touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var dragging = false

    fun setDragHandler(
        listener: DragListener,
        touchSlop: Int,
        shouldHandleDrag: ((Float, Float) -> Boolean)?,
    ) {
        this.dragListener = listener
        this.touchSlop = touchSlop
        this.shouldHandleDrag = shouldHandleDrag
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (dragListener == null) return super.onInterceptTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                // Returning true takes the rest of the gesture away from the child. Later moves
                // then arrive in onTouchEvent with dragging already true.
                if (!dragging && isDragGesture(event.rawX, event.rawY, dx, dy)) {
                    dragging = true
                    // For example, with a down at 500, a slop of 24 and a first qualifying move at
                    // 530, the start reported is 506.
                    dragListener?.onDragStart(event.rawY - touchSlop)
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = dragListener ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                // Returning true on down keeps the rest of the gesture coming to this view. If the
                // predicate vetoes the position, default handling applies instead.
                val allowed = shouldHandleDrag?.invoke(event.rawX, event.rawY) ?: true
                return if (allowed) true else super.onTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    val dx = event.rawX - downRawX
                    val dy = event.rawY - downRawY
                    if (isDragGesture(event.rawX, event.rawY, dx, dy)) {
                        dragging = true
                        listener.onDragStart(event.rawY - touchSlop)
                    }
                }
                // Once dragging, every move is forwarded and consumed, including the move that
                // started the drag.
                if (dragging) {
                    listener.onDragMove(event.rawY)
                    return true
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // An end is reported only for a drag that actually started. Taps and vetoed
                // gestures fall through to the default handling.
                if (dragging) {
                    dragging = false
                    listener.onDragEnd()
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    private fun isDragGesture(rawX: Float, rawY: Float, dx: Float, dy: Float): Boolean {
        // Only positive dy counts, so upward movement never starts a drag. With a slop of 24, dx
        // 10 and dy 30 qualify, while dy 20 does not.
        val verticalEnough = dy > touchSlop && dy > abs(dx)
        if (!verticalEnough) return false
        return shouldHandleDrag?.invoke(rawX, rawY) ?: true
    }
}
