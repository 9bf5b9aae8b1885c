/*
 * Animation end callback that hides the view through ViewAnimationUtils and then sets its alpha to
 * 0; the animator argument is unused.
 */
package com.bytedance.edu.tutor.solution.correct

import android.animation.Animator
import android.view.View
import com.bytedance.edu.tutor.tools.ViewAnimationUtils

/**
 * 隐藏动画结束后执行的回调。
 */
class HideAnimationEndHandler(
        private val view: View
) : (Animator) -> Unit {
    override fun invoke(animation: Animator) {
        onHideAnimationEnd(animation)
    }

    fun onHideAnimationEnd(animation: Animator) {
        ViewAnimationUtils.hide(view)
        view.alpha = 0f
    }
}
