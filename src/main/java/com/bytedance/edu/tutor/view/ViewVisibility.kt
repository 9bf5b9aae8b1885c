package com.bytedance.edu.tutor.view

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.hide() {
    visibility = View.GONE
}

/** Runs [action] on each tap of the view. */
fun View.click(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}
