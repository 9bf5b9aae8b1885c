// Stand-in for the maker's animator extensions (com.bytedance.ext.animator.listener): runs a block when an animator ends.
package com.bytedance.ext.animator.listener

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

fun Animator.addAnimatorListener(onEnd: (Animator) -> Unit) {
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            onEnd(animation)
        }
    })
}
