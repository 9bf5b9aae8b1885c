package com.edu.tutor.guix.dialog.halfscreen

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.bytedance.common.utility.ScreenUtils

/** 向右滑动超过半屏宽度时触发回调，并拦截所有触摸事件 */
class SwipeMaskLayout(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var downX = -1f

    private var callback: () -> Unit = {}

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.dispatchTouchEvent(event)
        }
        when(event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = event.rawX }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> { }
            else -> {
                // On any action other than down, move or a secondary pointer change, rightward travel of at least half the
                // screen width fires the callback. On a 1080px screen that is 540px.
                if (event.rawX - downX >= ScreenUtils.getScreenWidth(context) / 2f) {
                    callback()
                }
                // Reset so the next gesture starts fresh.
                downX = -1f
            }
        }
        // Children still get every event, but true is returned regardless, so this layout keeps
        // the gesture.
        super.dispatchTouchEvent(event)
        return true
    }
}
