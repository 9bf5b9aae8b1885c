package com.bytedance.edu.tutor.async

import android.app.Activity
import android.content.ContextWrapper
import android.os.SystemClock
import android.view.View

object ViewUtils {
    /** Calls [onClick] on a tap unless the previous handled tap was less than [intervalMillis] ago. */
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

    /** The activity whose context [view] was built with, or null. */
    fun getActivity(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
