// Stand-in for the maker's animation helpers (com.bytedance.foundation.anim.ext): start and end callbacks on an Animator, handed on to AndroidX core's.
package com.bytedance.foundation.anim.ext

import android.animation.Animator
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart

fun Animator.onAnimationStart(action: (Animator) -> Unit) = doOnStart(action)

fun Animator.onAnimationEnd(action: (Animator) -> Unit) = doOnEnd(action)

object AnimatorListenerUtils {
    fun doOnStart(animator: Animator, action: (Animator) -> Unit) = animator.doOnStart(action)

    fun doOnEnd(animator: Animator, action: (Animator) -> Unit) = animator.doOnEnd(action)
}
