package com.bytedance.edu.tutor.animation.builder

import com.bytedance.edu.tutor.animation.AutoValueAnimator

/**
 * A value animation configured by [creation]; its start, end and cancel callbacks are attached, so
 * they run when the caller starts or cancels it.
 */
fun valueAnim(creation: AutoValueAnimator.() -> Unit): AutoValueAnimator =
    AutoValueAnimator().apply {
        creation()
        prepare()
        attachListeners()
    }
