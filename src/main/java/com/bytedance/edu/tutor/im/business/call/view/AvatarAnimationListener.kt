/*
 * Calls hide() on a Lottie view when a view animation on it starts, then show() and
 * playAnimation() when it ends. CallAvatarView attaches it to the THINKING entrance animation, so
 * Lottie playback begins only after the 200 ms entrance finishes.
 */
package com.bytedance.edu.tutor.im.business.call.view

import android.view.animation.Animation
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

internal class AvatarAnimationListener(private val view: TutorLottieAnimationView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        view.hide()
    }

    override fun onAnimationEnd(animation: Animation?) {
        view.show()
        view.playAnimation()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
