/*
 * Provides two helpers that attach tap handling to a view: one detects taps from raw touch events,
 * the other wraps a delayed click listener.
 */
package com.bytedance.edu.tutor.feedback

import android.view.MotionEvent
import android.view.View
import com.bytedance.edu.tutor.tools.setDelayedClickListener
import com.edu.tutor.guix.style.dpToPx
import kotlin.math.abs

fun setOnTapListener(view: View, onTap: () -> Unit) {
    var startX = 0
    var startY = 0
    var x = 0
    var y = 0
    // Returns false for every event, so the view's own touch and click handling still runs.
    view.setOnTouchListener { _, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x.toInt()
                startY = event.y.toInt()
                x = event.x.toInt()
                y = event.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                x = event.x.toInt()
                y = event.y.toInt()
            }
            MotionEvent.ACTION_UP -> {
                // A tap is an UP within 2dp of the DOWN point on both axes. ACTION_CANCEL is not
                // handled, so the stored points wait for the next DOWN.
                if (abs(y - startY) <= 2.dpToPx() && abs(x - startX) <= 2.dpToPx())
                    onTap()
            }
        }
        false
    }
}

fun setDebouncedClickListener(view: View, onClick: () -> Unit) {
    // The 200L value is passed to setDelayedClickListener, which defines how clicks are delayed or
    // dropped.
    view.setDelayedClickListener(200L) { onClick.invoke() }
}
