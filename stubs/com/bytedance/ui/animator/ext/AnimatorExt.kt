// Stand-in for the maker's animator helpers (com.bytedance.ui.animator.ext): runs a block when an animator ends.
package com.bytedance.ui.animator.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

fun Animator.addEndListener(block: (Animator) -> Unit) {
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) = block(animation)
    })
}
