/*
 * View extensions for fading visibility, finding a lifecycle scope and showing a view.
 * animateVisibility returns a ValueAnimator that drives alpha between 0 and 1 over duration ms. It
 * makes the view visible when a fade-in starts and gone when a fade-out ends.
 */
package com.bytedance.edu.tutor.mediaTool.video.util

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.animation.dsl.buildStarted as autoValueAnim
import com.bytedance.edu.tutor.tools.ViewUtils

fun View.animateVisibility(visible: Boolean, duration: Long = 150): ValueAnimator? {
    // Returns null when the view is already in the target state: fully visible for a fade-in, or
    // gone, invisible or at alpha 0 for a fade-out.
    if (visible && (visibility == View.VISIBLE && alpha == 1f)) return null
    if (!visible && visibility == View.GONE) return null
    if (!visible && visibility == View.INVISIBLE) return null
    if (!visible && alpha == 0f) return null
    return autoValueAnim {
        // Fading in sets alpha to 0 before making the view visible, so it does not flash at full
        // opacity.
        onStart = {
            if (visible) {
                // 先置为透明再显示
                this@animateVisibility.alpha = 0f
                ViewUtils.makeVisible(this@animateVisibility)
            }
        }
        setValues(*if (visible) floatArrayOf(0f, 1f) else floatArrayOf(1f, 0f))
        onUpdate { value ->
            this@animateVisibility.alpha = value as Float
        }
        onEnd = {
            if (!visible) ViewUtils.makeGone(this@animateVisibility)
        }
        interpolator = AccelerateDecelerateInterpolator()
        setDuration(duration)
    }.createAnimator()
}

/**
 * Returns null when no lifecycle owner is attached to the view tree.
 */
fun View.findLifecycleScope(): LifecycleCoroutineScope? {
    return findViewTreeLifecycleOwner()?.lifecycleScope
}

fun View.show() { visibility = View.VISIBLE }

