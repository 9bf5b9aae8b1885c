package com.bytedance.edu.tutor.tools

import android.view.View

// The same visibility changes as the View extensions, for callers that pass the view; a view that
// is not found (null) is left alone.
fun show(view: View?) {
    view?.show()
}

fun hide(view: View?) {
    view?.hide()
}

fun makeInvisible(view: View?) {
    view?.makeInvisible()
}
