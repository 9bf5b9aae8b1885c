/*
 * Suspends the caller until this Lottie animation, started here, ends or is cancelled. A one-shot
 * listener resumes the coroutine, and cancelling the coroutine also cancels the animation.
 */
package com.bytedance.edu.tutor.study.util

import android.animation.Animator
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun TutorLottieAnimationView.awaitAnimationEnd() = suspendCancellableCoroutine<Unit> {
    // Set on cancellation so the listener no longer resumes the continuation
    var canceled = false

    // cancelAnimation fires onAnimationCancel, so the flag is set first and that callback then
    // skips resuming a cancelled continuation.
    it.invokeOnCancellation {
        canceled = true
        cancelAnimation()
    }

    addAnimatorListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            if (it.isActive && !canceled) {
                it.resume(Unit)
            }
            // Each listener removes itself after one end or cancel, so repeated awaits don't pile
            // up listeners.
            removeAnimatorListener(this)
        }

        override fun onAnimationCancel(animation: Animator) {
            if (it.isActive && !canceled) {
                it.resume(Unit)
            }
            removeAnimatorListener(this)
        }

        override fun onAnimationStart(animation: Animator) {}
    })
    playAnimation()
}
