/*
 * Configures a RotateAnimation, choosing one of three constructors depending on which pivot
 * settings were given.
 */
package com.bytedance.edu.tutor.animation

import android.view.animation.RotateAnimation

class RotationAnimation : AnimationBuilder() {
    var fromDegrees = 0f
    var toDegrees = 0f
    /**
     * Float.MIN_VALUE marks an unset pivot; -1 marks an unset pivot type.
     */
    var pivotX = Float.MIN_VALUE
    var pivotXType = -1
    var pivotY = Float.MIN_VALUE
    var pivotYType = -1

    private val animationProvider = fromSupplier {
        if (pivotX == Float.MIN_VALUE || pivotY == Float.MIN_VALUE) {
            RotateAnimation(fromDegrees, toDegrees)
        } else if (pivotXType < 0 || pivotYType < 0) {
            RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY)
        } else {
            RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotX, pivotYType, pivotY)
        }
    }

    override fun createProvider() = animationProvider
}
