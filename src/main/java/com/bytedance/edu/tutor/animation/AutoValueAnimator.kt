package com.bytedance.edu.tutor.animation

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.View

/**
 * A value animation: a [ValueAnimator] over float values whose current value goes to the update
 * listener. Each setting is handed to the animator as soon as it is made.
 */
class AutoValueAnimator : BaseAnimation() {
    private val animator = ValueAnimator()

    override fun getAnimator(): Animator = animator

    var values: FloatArray? = null
        set(value) {
            field = value
            if (value != null) animator.setFloatValues(*value)
        }

    var duration: Long
        get() = animator.duration
        set(value) {
            animator.duration = value
        }

    var startDelay: Long
        get() = animator.startDelay
        set(value) {
            animator.startDelay = value
        }

    var interpolator: TimeInterpolator?
        get() = animator.interpolator
        set(value) {
            animator.interpolator = value
        }

    /** Receives the animated value on each frame. */
    var updateListener: ((Any) -> Unit)? = null

    /** The view whose properties [translationY] and [alpha] move with the animation's fraction. */
    var target: View? = null
    private val viewProperties = mutableListOf<(View, Float) -> Unit>()

    init {
        animator.addUpdateListener { updateListener?.invoke(it.animatedValue) }
        animator.addUpdateListener { a -> target?.let { view -> viewProperties.forEach { it(view, a.animatedFraction) } } }
    }

    fun translationY(from: Float, to: Float) {
        viewProperties.add { view, fraction -> view.translationY = from + (to - from) * fraction }
    }

    fun alpha(from: Float, to: Float) {
        viewProperties.add { view, fraction -> view.alpha = from + (to - from) * fraction }
    }

    /** Runs when the animation ends, also after a cancel. */
    fun onEnd(action: () -> Unit) {
        onEnd = { action() }
    }

    /** Runs when the animation starts. */
    fun doOnStart(action: () -> Unit) {
        onStart = { action() }
    }

    /** The same callback as [onEnd]. */
    fun doOnEnd(action: () -> Unit) {
        onEnd = { action() }
    }

    /**
     * A value running from [from] to [to] with the animation's fraction, handed to [update] on each
     * frame; several may run in one animation. A duration or interpolator given here becomes the
     * animation's.
     */
    fun prop(from: Float, to: Float, duration: Long? = null, interpolator: TimeInterpolator? = null, update: (Float) -> Unit) {
        duration?.let { this.duration = it }
        interpolator?.let { this.interpolator = it }
        animator.addUpdateListener { update(from + (to - from) * it.animatedFraction) }
    }

    /** The animator, for the caller to cancel. */
    fun build(): Animator = animator

    fun values(vararg values: Float) {
        this.values = values
    }

    @JvmName("setValuesOf")
    fun setValues(vararg values: Float) {
        this.values = values
    }

    @JvmName("setValuesArray")
    fun setValues(values: FloatArray) {
        this.values = values
    }

    private var intValues = false

    /** Int values make the animation run over ints, so the update listener gets an Int. */
    @JvmName("setIntValuesArray")
    fun setValues(values: IntArray) {
        intValues = true
        animator.setIntValues(*values)
    }

    fun setFloatValues(vararg values: Float) {
        this.values = values
    }

    @JvmName("setDurationMillis")
    fun setDuration(time: Long) {
        duration = time
    }

    fun duration(time: Long) = setDuration(time)

    fun interpolator(value: TimeInterpolator?) = setInterpolator(value)

    @JvmName("setTimeInterpolator")
    fun setInterpolator(value: TimeInterpolator?) {
        interpolator = value
    }

    fun addUpdateListener(listener: (Any) -> Unit) {
        updateListener = listener
    }

    @JvmName("setOnUpdate")
    fun setUpdateListener(listener: (Any) -> Unit) {
        updateListener = listener
    }

    fun onUpdate(listener: (Any) -> Unit) {
        updateListener = listener
    }

    fun setValueUpdateListener(listener: (Any) -> Unit) {
        updateListener = listener
    }

    /** The same callback as [onEnd]. */
    var animEndListener: ((Animator) -> Unit)?
        get() = onEnd
        set(value) {
            onEnd = value
        }

    override fun setRepeatCount2(value: Int) {
        animator.repeatCount = value
    }

    override fun setRepeatMode2(mode: Int) {
        animator.repeatMode = mode
    }

    override fun prepare() {
        // A value animation with no values set runs from 0 to 1.
        if (values == null && !intValues) values = floatArrayOf(0f, 1f)
    }

    /** The prepared animator, for the caller to start, cancel or keep. */
    fun createAnimator(): ValueAnimator {
        prepare()
        return animator
    }

    override fun start2() {
        prepare()
        animator.start()
    }

    override fun cancel2() {
        animator.cancel()
    }
}
