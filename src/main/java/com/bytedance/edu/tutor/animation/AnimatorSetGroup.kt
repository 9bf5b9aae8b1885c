/*
 * Groups child animations into one Android AnimatorSet. Children are made with
 * addValueAnimation/anim or addPropertyAnimation, which configure them, attach listeners and
 * record them in children. The infix playBefore/playWith calls then wire their animators into the
 * set and keep the chain's Builder on the receiving animation. prepare and start2 share the
 * deferred flag: prepare prepares each child and sets the flag, and a following start2 sees it,
 * prepares each child again and clears it.
 */
package com.bytedance.edu.tutor.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator

class AnimatorSetGroup : BaseAnimation() {
    /**
     * Typed as Animator but created as an AnimatorSet; animatorSet casts it back.
     */
    private var animator: Animator = AnimatorSet()
    /**
     * While true, a repeated prepare does not prepare the children again.
     */
    private var deferred = false

    override fun getAnimator() = animator

    private val animatorSet get() = getAnimator() as AnimatorSet

    /**
     * Every child made by the add methods, in creation order; start2 and prepare walk it.
     */
    private val children by lazy {
        mutableListOf<BaseAnimation>()
    }

    fun toAnimator(): Animator = getAnimator()

    override fun setRepeatCount2(value: Int) {
        applyRepeatCount(animatorSet, value)
    }

    /**
     * Reaches only animators already put into the set by play/before/with, so it takes effect on
     * children only after they are wired. Nested AnimatorSets are walked recursively, and other
     * animator types are skipped.
     */
    private fun applyRepeatCount(set: AnimatorSet, value: Int) {
        set.childAnimations.forEach {
            if (it is ValueAnimator) {
                it.repeatCount = value
            } else if (it is AnimatorSet) {
                applyRepeatCount(it, value)
            }
        }
    }

    override fun setRepeatMode2(mode: Int) {
        applyRepeatMode(animatorSet, mode)
    }

    /**
     * Same recursive walk as applyRepeatCount, for repeat mode.
     */
    private fun applyRepeatMode(set: AnimatorSet, mode: Int) {
        set.childAnimations.forEach {
            if (it is ValueAnimator) {
                it.repeatMode = mode
            } else if (it is AnimatorSet) {
                applyRepeatMode(it, mode)
            }
        }
    }

    fun addValueAnimation(animCreation: AutoValueAnimator.() -> Unit): BaseAnimation {
        // The child is recorded in children but joins the set only through playBefore/playWith or
        // a single-child start2.
        return AutoValueAnimator().apply(animCreation).apply { attachListeners() }
            .also { children.add(it) }
    }

    fun anim(animCreation: AutoValueAnimator.() -> Unit): AutoValueAnimator =
        addValueAnimation(animCreation) as AutoValueAnimator

    fun addPropertyAnimation(action: PropertyAnimation.() -> Unit): BaseAnimation {
        // applyValues turns the arrays assigned inside the lambda into holders, so they must be
        // set there.
        return PropertyAnimation().apply(action).apply { applyValues() }.apply { attachListeners() }
            .also { children.add(it) }
    }

    override fun start2() {
        if (animatorSet.isRunning) return
        if (deferred) {
            children.forEach(BaseAnimation::prepare)
        }
        // A lone child is played here directly; with two or more children, only animators wired by
        // playBefore/playWith take part.
        if (children.size == 1) {
            animatorSet.play(children.first().getAnimator())
        }
        animatorSet.start()
        deferred = false
    }

    override fun prepare() {
        if (animatorSet.isRunning) return
        if (!deferred) {
            children.forEach(BaseAnimation::prepare)
        }
        deferred = true
    }

    override fun cancel2() {
        animatorSet.cancel()
    }

    /**
     * Used inside the group's scope, e.g. a playBefore b playBefore c: it returns b, so the next
     * call plays b before c.
     */
    infix fun BaseAnimation.playBefore(anim: BaseAnimation): BaseAnimation {
        builder = this@AnimatorSetGroup.animatorSet.play(getAnimator()).before(anim.getAnimator())
        return anim
    }

    /**
     * Reuses the receiver's stored Builder. After a playBefore b, a call to a playWith c adds c to
     * that Builder, so c plays with a.
     */
    infix fun BaseAnimation.playWith(anim: BaseAnimation): BaseAnimation {
        if (builder == null) {
            builder = this@AnimatorSetGroup.animatorSet.play(getAnimator()).with(anim.getAnimator())
        } else {
            builder?.with(anim.getAnimator())
        }
        return anim
    }

    /** Plays [first] before [second]; returns [second], as the infix form does. */
    @JvmName("playInOrder")
    fun playBefore(first: BaseAnimation, second: BaseAnimation): BaseAnimation = first.playBefore(second)

    /** Plays [first] together with [second]; returns [second], as the infix form does. */
    @JvmName("playTogether")
    fun playWith(first: BaseAnimation, second: BaseAnimation): BaseAnimation = first.playWith(second)

    /** Plays all of [anims] at once. */
    fun playTogether(vararg anims: BaseAnimation) = anims.drop(1).forEach { anims[0].playWith(it) }
}
