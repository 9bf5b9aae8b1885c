package com.bytedance.edu.tutor.tools

import android.view.View

/** Shows the view and fades it in from transparent over [duration] ms. */
fun View.fadeIn(duration: Long = 250) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}
