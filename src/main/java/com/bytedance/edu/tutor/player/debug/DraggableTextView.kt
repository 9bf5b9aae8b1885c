/*
 * A TextView that follows a finger drag and calls onTouchUp whenever the touch is released.
 */
package com.bytedance.edu.tutor.player.debug

import android.content.Context
import android.view.MotionEvent
import android.widget.TextView

class DraggableTextView(context: Context) : TextView(context) {
    private var downX = 0f
    private var downY = 0f

    var onTouchUp: () -> Unit = { }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dx = event.x
        val dy = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                // Event coordinates are local to the view, which moves with the finger, so each
                // move shifts by the new delta only: down at (10,10), then a move at (15,12)
                // shifts 5 right and 2 down.
                offsetTopAndBottom((dy - downY).toInt())
                offsetLeftAndRight((dx - downX).toInt())
            }

            MotionEvent.ACTION_UP -> {
                onTouchUp()
            }
        }
        return true
    }
}
