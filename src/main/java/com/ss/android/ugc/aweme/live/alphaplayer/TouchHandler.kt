/*
 * Turns touch events on a view into clicks on what the renderer reports under the finger. A press
 * is claimed only when it lands on a hit, and the release calls onClick with the hits found at the
 * release point.
 */
package com.ss.android.ugc.aweme.live.alphaplayer

import android.view.MotionEvent
import android.view.View
import com.ss.android.ugc.aweme.live.alphaplayer.render.FrameRenderer

class TouchHandler(private val renderer: FrameRenderer, private val onClick: (List<String>) -> Unit) {
    fun onTouch(view: View, event: MotionEvent): Boolean {
        var consume = false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Event coordinates are already relative to the view when hit testing.
                val hits = renderer.hitTest(TouchEvent(event.x.toInt(), event.y.toInt(),
                        view.measuredWidth, view.measuredHeight))
                // Returning false on a miss lets the touch pass on, and Android then sends this
                // listener no more events from that gesture.
                consume = !hits.isNullOrEmpty()
            }
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_CANCEL -> consume = true
            MotionEvent.ACTION_UP -> {
                val hits = renderer.hitTest(TouchEvent(event.x.toInt(), event.y.toInt(),
                        view.measuredWidth, view.measuredHeight))
                if (!hits.isNullOrEmpty()) {
                    onClick(hits)
                    consume = true
                }
            }
        }
        return consume
    }
}
