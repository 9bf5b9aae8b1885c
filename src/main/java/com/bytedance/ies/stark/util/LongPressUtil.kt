/*
 * Detects long presses from the touch events passed to onEvent and posts runnable on the main
 * looper after a delay. The companion's currentIndex sets the mode. With 0, the timer starts on
 * the first finger down. With any other value, it starts when a pointer whose action index equals
 * currentIndex goes down; for example 1 means the second finger. Moving more than 50 px on either
 * axis, lifting any finger, or a cancel removes the pending run. Call destroy when finished so
 * that a pending runnable cannot fire later.
 */
package com.bytedance.ies.stark.util

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewConfiguration

class LongPressUtil(val runnable: Runnable) {
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set to the system long-press timeout minus 50 ms, so the runnable fires slightly before a
     * standard long press would be recognized.
     */
    private val LONG_TIME_OUT =
        ViewConfiguration.getLongPressTimeout() - 50L

    private val TOUCH_MAX = 50
    private var mDownX = 0
    private var mDownY = 0
    private var isRunning: Boolean = false

    private var firstDownTime: Long = 0

    companion object {
        private const val XDEBUGGER_MOTION_EVENT_TYPE = "debug.xdebugger.motion_event_type"
        /**
         * Starts from the stored value, defaulting to 1. The setter writes each change through to
         * StarkGlobalSp so the mode is kept across restarts.
         */
        var currentIndex = StarkGlobalSp.getInt(XDEBUGGER_MOTION_EVENT_TYPE, 1)
            set(value) {
                field = value
                StarkGlobalSp.putInt(XDEBUGGER_MOTION_EVENT_TYPE, field)
            }
    }

    fun onEvent(event: MotionEvent): Boolean {
        val eventActionX = event.x.toInt()
        val eventActionY = event.y.toInt()
        val index = event.actionIndex
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Clears any run left over from an earlier gesture and resets isRunning, so each
                // new gesture starts from scratch.
                mHandler.removeCallbacks(runnable)
                isRunning = false
                mDownX = eventActionX
                mDownY = eventActionY
                firstDownTime = System.currentTimeMillis()
                if (currentIndex == 0) {
                    isRunning = true
                    mHandler.postDelayed(runnable, LONG_TIME_OUT)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // 长按过程中不能滑动
                if (Math.abs(mDownX - eventActionX) > TOUCH_MAX
                    || Math.abs(mDownY - eventActionY) > TOUCH_MAX
                ) {
                    // Distance is measured per axis against the first finger's down position.
                    // isRunning stays true here, so onEvent's return value does not change.
                    mHandler.removeCallbacks(runnable)
                }
            }
            MotionEvent.ACTION_UP -> {
                mHandler.removeCallbacks(runnable)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (index == currentIndex) {
                    isRunning = true
                    mHandler.postDelayed(runnable, LONG_TIME_OUT)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                mHandler.removeCallbacks(runnable)
            }
            MotionEvent.ACTION_CANCEL -> {
                mHandler.removeCallbacks(runnable)
            }
        }
        // Stays true once the timer has been started in this gesture, even after a move or lift
        // has cancelled it, until the next ACTION_DOWN resets it.
        return isRunning
    }

    fun destroy() {
        mHandler.removeCallbacks(runnable)
    }
}
