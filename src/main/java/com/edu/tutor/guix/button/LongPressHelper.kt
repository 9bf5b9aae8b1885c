package com.edu.tutor.guix.button

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Long press on one view: a finger held for the system long-press timeout without leaving
 * [longPressRange] pixels of where it went down performs the view's long click; a shorter press
 * that stays in range is its click. [release] stops watching the view and drops a pending press.
 */
class LongPressHelper(private val view: View) {
    var longPressRange: Int = ViewConfiguration.get(view.context).scaledTouchSlop

    private var downX = 0f
    private var downY = 0f
    private var pressed = false
    private val longPress = Runnable {
        pressed = false
        view.performLongClick()
    }

    init {
        view.setOnTouchListener { _, event -> onTouch(event) }
    }

    private fun onTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                pressed = true
                view.postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_MOVE -> if (abs(event.x - downX) > longPressRange || abs(event.y - downY) > longPressRange) {
                pressed = false
                view.removeCallbacks(longPress)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.removeCallbacks(longPress)
                if (pressed && event.actionMasked == MotionEvent.ACTION_UP) view.performClick()
                pressed = false
            }
        }
        return true
    }

    fun release() {
        pressed = false
        view.removeCallbacks(longPress)
        view.setOnTouchListener(null)
    }
}
