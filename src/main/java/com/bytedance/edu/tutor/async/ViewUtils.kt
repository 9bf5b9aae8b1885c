package com.bytedance.edu.tutor.async

import android.app.Activity
import android.os.SystemClock
import android.view.View
import com.bytedance.edu.tutor.tools.ActivityFinder

object ViewUtils {
    /** The activity the view's context belongs to, or null. */
    fun getActivity(view: View): Activity? = ActivityFinder.findActivity(view.context)

    /** Calls [onClick] on a tap unless the previous handled tap was less than [intervalMillis] ago. */
    fun show(view: View) = com.bytedance.edu.tutor.async.show(view)

    fun hide(view: View) = com.bytedance.edu.tutor.async.hide(view)

    fun setVisible(view: View) = show(view)

    fun setGone(view: View) = hide(view)

    /** A bar's default look: no background of its own, so the page behind it shows through. */
    fun applyDefaultStyle(view: View) {
        view.background = null
    }

    fun setOnClickSafety(view: View, onClick: (View) -> Unit) = setThrottleClickListener(view, 500L, onClick)

    fun setThrottleClickListener(view: View, intervalMillis: Long, onClick: (View) -> Unit) {
        var lastClick = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (lastClick == 0L || now - lastClick >= intervalMillis) {
                lastClick = now
                onClick(it)
            }
        }
    }
}
