package com.bytedance.edu.tutor.tools

import android.view.View

// The View extensions' work, for callers that pass the view as an argument. A view that is not
// found (null) is left alone.
fun show(view: View?) {
    view?.show()
}

fun hide(view: View?) {
    view?.hide()
}

fun makeInvisible(view: View?) {
    view?.makeInvisible()
}

fun setClickListener(view: View, block: (View) -> Unit) = ViewUtils.setClickListener(view, block)
