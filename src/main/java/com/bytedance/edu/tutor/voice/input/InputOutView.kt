/*
 * A full-screen overlay that lets callers take over touches landing in an area they define.
 * bindGesture supplies an isOutside test and per-action handlers, and attach2Root adds the overlay
 * to a root ViewGroup at match-parent size. onInterceptTouchEvent asks isOutside first, then asks
 * the handler for that action, and remembers the answer. onTouchEvent consumes the stream while
 * that answer holds and clears it on up or cancel.
 */
package com.bytedance.edu.tutor.voice.input

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class InputOutView : FrameLayout {

    private var isOutside :((MotionEvent) ->Boolean)? = null
    private var down :((MotionEvent) ->Boolean)? = null
    private var move :((MotionEvent) ->Boolean)? = null
    private var up :((MotionEvent) ->Boolean)? = null
 

    /**
     * Set by the last intercept decision; onTouchEvent returns true only while it is set.
     */
    private var isInterceptTouchEvent = false

    fun bindGesture(
        isOutside: ((MotionEvent) ->Boolean)? = null,
        down: ((MotionEvent) ->Boolean)? = null,
        move: ((MotionEvent) ->Boolean)? = null,
        up: ((MotionEvent) ->Boolean)? = null,
    ) {
        this.isOutside = isOutside
        this.down = down
        this.move = move
        this.up = up
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun attach2Root(view: View) {
        // Removed from its current parent first, so that attaching again does not add it twice.
        parent?.let {
            (it as? View)?.let { p -> detachFromRoot(p) }
        }
        (view as? ViewGroup)?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun detachFromRoot(view: View) {
        (view as? ViewGroup)?.removeView(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // If isOutside is unbound or returns false, the event is not intercepted and the flag
        // keeps its previous value.
        isOutside?.takeIf { it(ev) }?.let {
            when(ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    isInterceptTouchEvent = down?.invoke(ev) ?: false
                }
                MotionEvent.ACTION_MOVE -> {
                    isInterceptTouchEvent = move?.invoke(ev) ?: false
                }
                MotionEvent.ACTION_UP -> {
                    isInterceptTouchEvent = up?.invoke(ev) ?: false
                }
                else -> {
                    // Any other action, such as cancel or a pointer event, resets the flag, so
                    // interception stops.
                    isInterceptTouchEvent = false
                }
            }
            return isInterceptTouchEvent
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return when {
            !isInterceptTouchEvent -> false
            event?.actionMasked == MotionEvent.ACTION_UP
                    || event?.actionMasked == MotionEvent.ACTION_CANCEL -> {
                // Clearing the flag on up or cancel means the next gesture is consumed only after
                // a fresh intercept decision.
                isInterceptTouchEvent = false
                true
            }
            else -> true
        }
    }
}
