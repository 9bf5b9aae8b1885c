/*
 * Common base for the animation wrappers, each of which exposes one Animator that the duration,
 * interpolator and delay setters write to. The four nullable callbacks are read only when an event
 * fires, through the listener attachListeners adds. They can therefore be assigned before or after
 * that call. start and cancel forward to the subclass's start2 and cancel2.
 */
package com.bytedance.edu.tutor.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.animation.Interpolator

abstract class BaseAnimation {
    var onStart: ((Animator) -> Unit)? = null
    var onCancel: ((Animator) -> Unit)? = null
    var onEnd: ((Animator) -> Unit)? = null
    var onRepeat: ((Animator) -> Unit)? = null

    abstract fun getAnimator(): Animator

    fun setDuration2(time: Long) {
        getAnimator().duration = time
    }

    fun setInterpolator2(value: Interpolator) {
        getAnimator().interpolator = value
    }

    fun setStartDelay2(time: Long) {
        getAnimator().startDelay = time
    }

    /**
     * No-op here; subclasses override repeat count and mode for their own animator type.
     */
    open fun setRepeatCount2(value: Int) {}

    open fun setRepeatMode2(mode: Int) {}

    abstract fun prepare()

    abstract fun start2()

    abstract fun cancel2()

    fun start() = start2()

    fun cancel() = cancel2()

    /**
     * Each call adds another listener, so each call adds one more invocation of every callback per
     * event.
     */
    fun attachListeners() {
        getAnimator().addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                onRepeat?.invoke(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd?.invoke(animation)
            }

            override fun onAnimationCancel(animation: Animator) {
                onCancel?.invoke(animation)
            }

            override fun onAnimationStart(animation: Animator) {
                onStart?.invoke(animation)
            }
        })
    }

    /**
     * Builder from the last playBefore/playWith with this animation as receiver; playWith chains
     * onto it.
     */
    var builder: AnimatorSet.Builder? = null
}
