/*
 * Lays a full-size overlay over a target container and lets four caller-supplied lambdas decide
 * how touches are handled. setTouchListeners stores the lambdas. onInterceptTouchEvent asks the
 * intercept lambda first, and only when it says yes does it hand the event to the down, move or up
 * lambda according to its masked action. That lambda's answer is returned as the intercept result
 * and is also kept in touchConsumed, which onTouchEvent reads once and then clears. With no
 * listeners set, every event is declined and passes through to the children.
 */
package com.bytedance.edu.tutor.im.panel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.frameworks.apm.trace.MethodCollector

class InputOutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Acts as the gate: when it is null or returns false, none of the other three lambdas is
     * called for that event.
     */
    private var interceptListener: ((event: MotionEvent) -> Boolean)? = null
    private var downListener: ((event: MotionEvent) -> Boolean)? = null
    private var moveListener: ((event: MotionEvent) -> Boolean)? = null
    private var upListener: ((event: MotionEvent) -> Boolean)? = null

    /**
     * Carries one dispatch result from onInterceptTouchEvent to the next onTouchEvent call.
     */
    private var touchConsumed = false

    init {
        MethodCollector.i(43390)
        MethodCollector.o(43390)
    }

    fun setTouchListeners(
        interceptListener: ((event: MotionEvent) -> Boolean)?,
        downListener: ((event: MotionEvent) -> Boolean)?,
        moveListener: ((event: MotionEvent) -> Boolean)?,
        upListener: ((event: MotionEvent) -> Boolean)?,
    ) {
        this.interceptListener = interceptListener
        this.downListener = downListener
        this.moveListener = moveListener
        this.upListener = upListener
    }

    /**
     * Any current parent is left first. If the target is not a ViewGroup, the add does nothing.
     */
    fun attachTo(view: View) {
        if (this.parent != null) {
            (this.parent as? View)?.let { detachFrom(it) }
        }
        (view as? ViewGroup)?.addView(
            this,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun detachFrom(view: View) {
        (view as? ViewGroup)?.removeView(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The stored result is only updated when the intercept listener accepts the event
        if (interceptListener?.invoke(ev) == true) {
            // Example: the intercept lambda returns true on ACTION_DOWN and downListener returns
            // true, so the event is intercepted and the next onTouchEvent returns true once.
            // ACTION_CANCEL and pointer actions always give false.
            touchConsumed = when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downListener?.invoke(ev) ?: false
                }
                MotionEvent.ACTION_UP -> {
                    upListener?.invoke(ev) ?: false
                }
                MotionEvent.ACTION_MOVE -> {
                    moveListener?.invoke(ev) ?: false
                }
                else -> {
                    false
                }
            }
            return touchConsumed
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val consumed = touchConsumed
        // Cleared so that a later onTouchEvent with no fresh interception returns false.
        touchConsumed = false
        return consumed
    }
}
