/*
 * A PhotoView2 that lets an optional hook see each touch event before PhotoView2's own handling.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoView2

class HookTouchPhotoView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PhotoView2(context, attrs, defStyleAttr) {

    var hookTouchEvent: ((ev: MotionEvent?) -> Boolean)? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When the hook returns true, PhotoView2 never sees the event and it is reported
        // unhandled. A null hook or a false result falls through to normal handling.
        if (hookTouchEvent?.invoke(event) == true) {
            return false
        }
        return super.onTouchEvent(event)
    }
}
