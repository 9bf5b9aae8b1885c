// Stand-in for the maker's animator helpers (com.bytedance.common.animator.ext): start, end and cancel callbacks on an Animator, handed on to AndroidX core's.
package com.bytedance.common.animator.ext

import android.animation.Animator
import androidx.core.animation.doOnCancel as coreDoOnCancel
import androidx.core.animation.doOnEnd as coreDoOnEnd
import androidx.core.animation.doOnStart as coreDoOnStart

fun Animator.doOnStart(action: (Animator) -> Unit) = coreDoOnStart(action)

fun Animator.doOnEnd(action: (Animator) -> Unit) = coreDoOnEnd(action)

fun Animator.doOnCancel(action: (Animator) -> Unit) = coreDoOnCancel(action)
