/*
 * Holds settings for a view Animation, and build turns them into one. It loads animationResId
 * through AnimationUtils when a context is set, and otherwise uses the subclass's createProvider.
 * applyConfig then copies duration, offset, repeat, interpolator, fill flags and a listener onto
 * the result. Subclasses only supply the provider, and fromSupplier wraps a lambda as one.
 */
package com.bytedance.edu.tutor.animation

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator

/**
 * Animation 构建器基类
 *
 * 用于构建Animation，可由此派生出Animation的构建父类，方便配置Animation
 */
abstract class AnimationBuilder {
    var context: Context? = null
    var animationResId: Int = 0
    var duration: Long = 0
    var startOffset: Long = 0
    var interpolator: Interpolator? = null
    var repeatMode: Int = 0
    var repeatCount: Int = 0
    var onStart: ((Animation) -> Unit)? = null
    var onEnd: ((Animation) -> Unit)? = null
    var onRepeat: ((Animation) -> Unit)? = null
    var fillAfter: Boolean = false
    var fillBefore: Boolean = false
    private var fillEnabled = false

    fun setOnEndListener(onEnd: (Animation) -> Unit) {
        this.onEnd = onEnd
    }

    fun fromSupplier(supplier: () -> Animation): AnimationProvider {
        return SupplierAnimationProvider(supplier)
    }

    abstract fun createProvider(): AnimationProvider

    protected open fun loadResource(): Animation? {
        // Both a nonzero resource id and a context are needed. Otherwise it returns null, and
        // build falls back to createProvider.
        return if (animationResId != 0 && context != null) {
            AnimationUtils.loadAnimation(context, animationResId)
        } else {
            null
        }
    }

    protected open fun createListener(): Animation.AnimationListener? {
        // With no callbacks set, no listener is created, so applyConfig leaves any listener the
        // animation already has.
        return if (onStart == null && onEnd == null && onRepeat == null) {
            null
        } else object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                onStart?.invoke(animation)
            }

            override fun onAnimationEnd(animation: Animation) {
                onEnd?.invoke(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {
                onRepeat?.invoke(animation)
            }
        }
    }

    fun build(): Animation {
        return (loadResource() ?: createProvider().provide()).apply {
            applyConfig(this)
        }
    }

    private fun applyConfig(animation: Animation) {
        // A positive duration always wins. Otherwise the animation's own nonzero duration is kept,
        // and if both are zero, 300 ms is used. For example, duration 0 on a loaded animation of
        // 500 keeps 500, and on one of 0 gives 300.
        if (!(duration <= 0 && animation.duration != 0.toLong())) {
            animation.duration = if (duration > 0) duration else 300
        }
        if (startOffset > 0) {
            animation.startOffset = startOffset
        }
        if (repeatMode > 0) {
            animation.repeatMode = repeatMode
        }
        // Values below -1 (Animation.INFINITE) are raised to it, so -5 becomes -1 and 3 stays 3.
        animation.repeatCount = Math.max(-1, repeatCount)
        if (interpolator != null) {
            animation.interpolator = interpolator
        }
        // Fill flags are always written, so they replace any flags a loaded resource set.
        animation.fillAfter = fillAfter
        animation.fillBefore = fillBefore
        animation.setFillEnabled(fillEnabled)
        createListener()?.let { animation.setAnimationListener(it) }
    }

    interface AnimationProvider {
        fun provide(): Animation
    }

    class SupplierAnimationProvider(
        private val supplier: () -> Animation
    ) : AnimationProvider {
        override fun provide(): Animation = supplier()
    }
}
