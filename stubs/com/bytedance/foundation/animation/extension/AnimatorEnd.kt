// Stand-in for the maker's animation extensions (com.bytedance.foundation.animation.extension): an end callback on an Animator, handed on to AndroidX core's.
package com.bytedance.foundation.animation.extension

import android.animation.Animator
import androidx.core.animation.doOnEnd as coreDoOnEnd

fun Animator.doOnEnd(action: (Animator) -> Unit) = coreDoOnEnd(action)
