package com.bytedance.edu.tutor.tools

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * A parent's touch delegate that holds one enlarged touch area for each of several children; a touch
 * goes to the first child delegate that takes it. A child's new delegate replaces its old one.
 */
class ExpandedTouchDelegate(parent: View) : TouchDelegate(Rect(), parent) {
    private val delegates = LinkedHashMap<View, TouchDelegate>()

    fun addDelegate(view: View, delegate: TouchDelegate) {
        delegates[view] = delegate
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        for (delegate in delegates.values) {
            val x = event.x
            val y = event.y
            val handled = delegate.onTouchEvent(event)
            event.setLocation(x, y)
            if (handled) return true
        }
        return false
    }
}
