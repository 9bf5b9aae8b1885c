/*
 * Sets a Lottie animation view's size to 55 by 16, each converted to pixels by toPx, as a
 * callback.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import com.bytedance.edu.tutor.tools.setSize
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.style.toPx

internal object LottieMarginSetter : (TutorLottieAnimationView) -> Unit {

    override fun invoke(it: TutorLottieAnimationView) {
        it.setSize(55.toPx(), 16.toPx())
    }
}
