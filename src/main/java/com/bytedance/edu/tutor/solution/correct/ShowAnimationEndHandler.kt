/*
 * Animation end callback that shows the view through ViewAnimationUtils; unlike hiding, it leaves
 * alpha unchanged and ignores the animator.
 */
package com.bytedance.edu.tutor.solution.correct

import android.animation.Animator
import android.view.View
import com.bytedance.edu.tutor.tools.ViewAnimationUtils

/**
 * 显示动画结束后执行的回调。
 */
class ShowAnimationEndHandler(
        private val view: View
) : (Animator) -> Unit {
    override fun invoke(animation: Animator) {
        onShowAnimationEnd(animation)
    }

    fun onShowAnimationEnd(animation: Animator) {
        ViewAnimationUtils.show(view)
    }
}
