package com.bytedance.edu.tutor.async

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

fun show(view: View) {
    view.visibility = View.VISIBLE
}

fun hide(view: View) {
    view.visibility = View.GONE
}

fun gone(view: View) = hide(view)

fun visible(view: View) = show(view)

fun invisible(view: View) {
    view.visibility = View.INVISIBLE
}

@JvmName("showSelf")
fun View.show() = show(this)

@JvmName("hideSelf")
fun View.hide() = hide(this)

@JvmName("goneSelf")
fun View.gone() = hide(this)

@JvmName("visibleSelf")
fun View.visible() = show(this)

@JvmName("invisibleSelf")
fun View.invisible() = invisible(this)

/**
 * Clicks closer together than half a second count once.
 */
fun View.setClickListener(block: (View) -> Unit) {
    ViewUtils.setThrottleClickListener(this, 500L, block)
}

/**
 * Widens the parent's touch area for this view by [extra] pixels on each side.
 */
fun View.expandTouchArea(extra: Int) {
    val parent = parent as? View ?: return
    parent.post {
        val rect = Rect()
        getHitRect(rect)
        rect.inset(-extra, -extra)
        parent.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * Shrinks the view to [scale] while pressed and restores it on release.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.pressScale(scale: Float) {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.animate().scaleX(scale).scaleY(scale).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        false
    }
}

/** A click that a quick second tap does not repeat. */
fun View.clickWithTrigger(block: (View) -> Unit) = com.bytedance.edu.tutor.tools.ViewUtils.setClickListener(this, block)
