package com.bytedance.edu.tutor.ui

import android.view.MotionEvent
import android.view.View
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.updateMargin

/** View set-up shared by full-screen pages that draw under the status bar. */
object ViewUtils {

    /** Moves a top control (a page's close button) below the status bar. */
    fun configure(view: View) {
        view.updateMargin(top = ScreenUtils.getStatusBarHeight(view.context))
    }
}

/** Dims a tappable view while it is pressed. */
fun View.applyClickStyle() {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.alpha = 0.5f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1f
        }
        false
    }
}
