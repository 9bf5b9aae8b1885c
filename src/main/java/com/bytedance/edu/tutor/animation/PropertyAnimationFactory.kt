/*
 * Builds a PropertyAnimation from a lambda and attaches listeners; applyValues is not called.
 */
package com.bytedance.edu.tutor.animation

object PropertyAnimationFactory {
    @JvmStatic
    fun createPropertyAnimation(creation: PropertyAnimation.() -> Unit): PropertyAnimation {
        return PropertyAnimation().apply(creation).apply(PropertyAnimation::attachListeners)
    }
}
