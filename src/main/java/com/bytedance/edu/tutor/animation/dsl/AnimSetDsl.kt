package com.bytedance.edu.tutor.animation.dsl

import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.animation.AnimatorSetGroup
import com.bytedance.edu.tutor.animation.AutoValueAnimator

/** Builds an animation group; the block adds its animations with `anim { }` and orders them. */
fun animSet(creation: AnimatorSetGroup.() -> Unit): AnimatorSetGroup =
    AnimatorSetBuilders.createGroup(creation)

/** Builds a value animation with its callbacks attached, to be ordered inside an animation group. */
fun build(creation: AutoValueAnimator.() -> Unit): AutoValueAnimator =
    com.bytedance.edu.tutor.animation.build(creation).apply { attachListeners() }

/** Builds a value animation with its callbacks attached and starts it. */
fun buildStarted(creation: AutoValueAnimator.() -> Unit): AutoValueAnimator =
    build(creation).apply { start() }
