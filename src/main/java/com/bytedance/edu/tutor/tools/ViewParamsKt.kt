package com.bytedance.edu.tutor.tools

import android.view.View

/** Sets the given width and height on the view's layout params; a null one keeps its value. */
fun View.setViewParams(width: Int?, height: Int?): View {
    val params = layoutParams ?: return this
    width?.let { params.width = it }
    height?.let { params.height = it }
    layoutParams = params
    return this
}
