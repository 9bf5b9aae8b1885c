/*
 * Entry points that build an AnimatorSetGroup from a configuration lambda and attach its
 * listeners.
 */
package com.bytedance.edu.tutor.animation

/**
 * @Description 动画工厂类。
 */
object AnimatorSetBuilders {
    @JvmStatic
    fun createGroup(creation: AnimatorSetGroup.() -> Unit): AnimatorSetGroup {
        return AnimatorSetGroup().apply(creation).apply(AnimatorSetGroup::attachListeners)
    }

    @JvmStatic
    fun animSet(creation: AnimatorSetGroup.() -> Unit): AnimatorSetGroup = createGroup(creation)

    @JvmStatic
    fun createAndStart(creation: AnimatorSetGroup.() -> Unit): AnimatorSetGroup {
        // start2 runs after the listeners are attached, so the group's onStart callback fires.
        return createGroup(creation).apply { start2() }
    }
}
