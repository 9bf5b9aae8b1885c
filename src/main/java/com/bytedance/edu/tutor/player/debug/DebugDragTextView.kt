/*
 * A text view that the user can drag: it remembers where a touch went down, moves its own layout
 * by each move's distance from that point, and runs a settable callback on release.
 */
package com.bytedance.edu.tutor.player.debug

import android.content.Context
import android.view.MotionEvent
import android.widget.TextView
import com.bytedance.frameworks.apm.trace.MethodCollector

class DebugDragTextView(context: Context) : TextView(context) {
    private var downX = 0F

    private var downY = 0F

    var onTouchUp: () -> Unit = {}

    init {
        MethodCollector.i(40566)
        MethodCollector.o(40566)
    }
    
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Coordinates are view-local and the view moves with the finger, so the offset is
                // the step since the last move; for example, down at x 10 and move to 15 shifts it
                // 5 right.
                val offTop: Int = (y - downY).toInt()
                val offLeft: Int = (x - downX).toInt()
                offsetTopAndBottom(offTop)
                offsetLeftAndRight(offLeft)
            }
            MotionEvent.ACTION_UP -> {
                onTouchUp.invoke()
            }
        }
        // Returning true keeps move and up events coming.
        return true
    }
}
