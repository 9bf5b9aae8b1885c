package com.bytedance.edu.tutor.tools

import android.view.View
import android.view.ViewGroup

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/** Taps closer together than the throttle interval run [action] once. */
fun View.click(action: (View) -> Unit) = ViewUtils.throttleClick(this, action)

/** Taps closer together than [intervalMs] run [action] once, through the app's debounce listener. */
fun View.click(intervalMs: Long, action: (View) -> Unit) = setDelayedClickListener(intervalMs, action)

val Number.dp: Int get() = dpToPx()

fun Number.dp(): Int = dpToPx()

fun Number.toPx(): Int = dpToPx()

/** Sets the given margins and keeps the others. */
fun View.updateMargin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left ?: params.leftMargin, top ?: params.topMargin, right ?: params.rightMargin, bottom ?: params.bottomMargin)
    layoutParams = params
}
