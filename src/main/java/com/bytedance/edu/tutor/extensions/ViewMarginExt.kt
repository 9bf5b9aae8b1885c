package com.bytedance.edu.tutor.extensions

import android.view.View
import android.view.ViewGroup

/** Sets the start margin and keeps the others; a view without margin params is left as it is. */
fun View.setMarginStart(margin: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.marginStart = margin
    layoutParams = params
}
