/*
 * Extension helpers that wrap a drawable in RoundedDrawable only when rounding is needed and
 * otherwise return the same instance.
 */
package com.edu.tutor.guix.rounded

import android.graphics.drawable.Drawable
import com.bytedance.frameworks.apm.trace.MethodCollector

fun Drawable.roundCorners(radius: Float): Drawable {
    MethodCollector.i(1188)
    // A radius of zero or less returns this unwrapped.
    val result = if (radius > 0f) RoundedDrawable(this, radius) else this
    MethodCollector.o(1188)
    return result
}

fun Drawable.roundCornersEach(
    ltr: Float,
    rtr: Float,
    rbr: Float,
    lbr: Float,
): Drawable {
    MethodCollector.i(1292)
    // One positive corner is enough to wrap. For example, (4, 0, 0, -2) wraps, and the -2 corner
    // is clamped to 0.
    val result = if (ltr > 0f || rtr > 0f || rbr > 0f || lbr > 0f) {
        RoundedDrawable(this, ltr, rtr, rbr, lbr)
    } else {
        this
    }
    MethodCollector.o(1292)
    return result
}
