/*
 * A ConstraintLayout that notices a downward fling anywhere over it without taking touches away
 * from its children. Every touch event that reaches onInterceptTouchEvent is copied to a gesture
 * detector, and the parent's own intercept result is still returned. When the fling listener sees
 * a mostly vertical downward move, it sets swiped and runs the swipe-down callback.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import kotlin.math.abs

class SwipeDetectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var swiped = false
    var swipeDownListener: (() -> Unit)? = null

    private val gestureDetector: GestureDetectorCompat

    init {
        gestureDetector = GestureDetectorCompat(context, SwipeFlingListener())
    }

    fun setOnSwipeDownListener(listener: () -> Unit) {
        swipeDownListener = listener
    }

    private inner class SwipeFlingListener : GestureDetector.SimpleOnGestureListener() {
        private val minDistanceY = 100
        private val minVelocity = 100

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // If there is no start event, the move cannot be measured, so the fling is not
            // counted. On screen, y grows downward, so a positive deltaY means the finger moved
            // down.
            val deltaY = e2.y - (e1 ?: return false).y
            val deltaX = e2.x - e1.x

            // A fling that moves more sideways than up or down is left alone.
            if (abs(deltaX) > abs(deltaY)) {
                return false
            }

            // Both limits are in raw pixels. For example, a start y of 200 and an end y of 350
            // give deltaY = 150, which is over 100, so the callback runs as long as the vertical
            // speed is also above 100. swiped is set to true here, and nothing in this class sets
            // it back.
            if (deltaY > minDistanceY && abs(velocityY) > minVelocity) {
                swiped = true
                swipeDownListener?.invoke()
                return true
            }

            return false
        }

        override fun onDown(e: MotionEvent): Boolean = false
    }

    /**
     * The detector's result is ignored here, so watching for the gesture never changes which view
     * gets the touch.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { gestureDetector.onTouchEvent(it) }
        return super.onInterceptTouchEvent(ev)
    }
}
