package com.bytedance.edu.tutor.animation.dsl

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

/**
 * One animation of a view's properties, described by the block of [buildStarted]; [build] starts it
 * and hands it back, so the caller can cancel it.
 */
class ViewAnimationBuilder {
    var target: View? = null
    var duration: Long = 300L
    private val values = mutableListOf<PropertyValuesHolder>()
    private var endAction: (() -> Unit)? = null

    fun translationY(from: Float, to: Float) {
        values.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, from, to))
    }

    fun alpha(from: Float, to: Float) {
        values.add(PropertyValuesHolder.ofFloat(View.ALPHA, from, to))
    }

    /** Runs when the animation ends, also after a cancel. */
    fun onEnd(action: () -> Unit) {
        endAction = action
    }

    fun build(): Animator {
        val animator = ObjectAnimator.ofPropertyValuesHolder(target, *values.toTypedArray())
        animator.duration = duration
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                endAction?.invoke()
            }
        })
        animator.start()
        return animator
    }
}

fun buildStarted(block: ViewAnimationBuilder.() -> Unit): ViewAnimationBuilder = ViewAnimationBuilder().apply(block)
