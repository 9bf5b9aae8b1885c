/*
 * Small View extensions for visibility, recursive child collection and rotation animation.
 */
package com.ixlaren.photo.util

import android.view.View
import android.view.ViewGroup

internal fun View.show() {
    visibility = View.VISIBLE
}

/**
 * False hides the view with GONE, not INVISIBLE, so it also stops taking layout space.
 */
internal fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

internal fun View.invisible() {
    visibility = View.INVISIBLE
}

internal fun View.gone() {
    visibility = View.GONE
}

internal val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * All descendant views, collected recursively.
 */
internal val View.allChildren: ArrayList<View>
    get() {
        // The order is depth-first pre-order, so each child comes right before its own
        // descendants, and a view that is not a ViewGroup yields an empty list.
        val result = ArrayList<View>()
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                result.add(child)
                result.addAll(child.allChildren)
            }
        }
        return result
    }

internal fun View.rotateAnimated(
    startRotation: Int,
    endRotation: Int,
    duration: Long,
) {
    // Cancelling first and then setting the start angle makes each call begin from startRotation,
    // even if an earlier animation was still running.
    animate().cancel()
    rotation = startRotation.toFloat()
    if (startRotation == endRotation) {
        rotation = startRotation.toFloat()
    } else {
        animate()
            .rotation(endRotation.toFloat())
            .setDuration(duration)
            .start()
    }
}
