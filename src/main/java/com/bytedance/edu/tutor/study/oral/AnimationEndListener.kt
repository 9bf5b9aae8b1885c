/*
 * Clicks the Lottie view once its animation ends, first removing this listener so later animations
 * don't click it again.
 */
package com.bytedance.edu.tutor.study.oral

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

class AnimationEndListener(private val view: TutorLottieAnimationView): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.removeAnimatorListener(this)
        view.performClick()
    }
}
