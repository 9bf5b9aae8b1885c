package com.bytedance.edu.tutor.async

import android.graphics.Rect
import android.view.View

/**
 * True when at least [ratio] of the view's width is on screen.
 */
fun View.isVisibleHorizontally(ratio: Float): Boolean {
    val rect = Rect()
    if (!isShown || width <= 0 || !getGlobalVisibleRect(rect)) return false
    return rect.width() >= width * ratio
}

/**
 * True when at least [ratio] of the view's height is on screen.
 */
fun View.isVisibleVertically(ratio: Float): Boolean {
    val rect = Rect()
    if (!isShown || height <= 0 || !getGlobalVisibleRect(rect)) return false
    return rect.height() >= height * ratio
}
