package com.bytedance.edu.tutor.view

import android.view.View

/** Hides the view [delayMs] ms from now, then runs [onDismissed]. */
fun View.dismissAfter(delayMs: Long, onDismissed: () -> Unit) {
    postDelayed({
        visibility = View.GONE
        onDismissed()
    }, delayMs)
}
