/*
 * Function object that updates a Lottie animation view's margins, passing 52 dp and 16 dp,
 * converted to pixels, to ViewUtils.updateMargins.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import com.bytedance.edu.tutor.tools.ViewUtils
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.style.UiUtils

internal object ApplyLottieMargins : (TutorLottieAnimationView) -> Unit {
    override fun invoke(it: TutorLottieAnimationView) {
        ViewUtils.updateMargins(
            it,
            UiUtils.dpToPx(52),
            UiUtils.dpToPx(16)
        )
    }
}
