package com.bytedance.edu.tutor.animation.dsl

import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.animation.AnimatorSetGroup

/** Builds an animation group; the block adds its animations with `anim { }` and orders them. */
fun animSet(creation: AnimatorSetGroup.() -> Unit): AnimatorSetGroup =
    AnimatorSetBuilders.createGroup(creation)
