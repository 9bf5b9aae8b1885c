/*
 * Animator end callback that collapses the layout to zero height, then restores its opacity in a
 * runnable posted to the layout.
 */
package com.jalmeria.historyv2

import android.animation.Animator
import com.bytedance.edu.tutor.tools.setHeight
import com.google.android.flexbox.FlexboxLayout

/**
 * 动画结束后将高度归零并恢复透明度
 */
internal class AnimationEndAction(private val layout: FlexboxLayout) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        layout.setHeight(0)
        layout.post(AlphaResetRunnable(layout))
    }
}
