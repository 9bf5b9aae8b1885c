/*
 * Configures an animator to step the layout's height from 0 up to endValue over 200 ms with
 * ease-in-out timing, then collapse it and restore opacity when the animation ends.
 */
package com.jalmeria.historyv2

import android.view.animation.AccelerateDecelerateInterpolator
import com.bytedance.edu.tutor.animation.AutoValueAnimator
import com.google.android.flexbox.FlexboxLayout

/**
 * 设定动画参数
 */
internal class AutoValueAnimConfig(private val endValue: Int, private val layout: FlexboxLayout) : (AutoValueAnimator) -> Unit {
    override fun invoke(animator: AutoValueAnimator) {
        animator.setValues(intArrayOf(0, endValue))
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 200L
        animator.onEnd = AnimationEndAction(layout)
        animator.onUpdate(AnimationUpdateAction(layout))
    }
}
