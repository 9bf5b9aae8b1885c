package com.bytedance.edu.tutor.animation.builder

import android.view.animation.Animation
import android.view.animation.RotateAnimation

/** The settings of a rotation, as [rotateAnimation]'s block sets them; pivots default to the view's top-left corner. */
class RotateAnimationBuilder {
    var fromDegrees = 0f
    var toDegrees = 0f
    var pivotX = 0f
    var pivotY = 0f
    var pivotXType = Animation.ABSOLUTE
    var pivotYType = Animation.ABSOLUTE
}

/** A rotation configured by [creation]. */
fun rotateAnimation(creation: RotateAnimationBuilder.() -> Unit): RotateAnimation =
    RotateAnimationBuilder().apply(creation).run {
        RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotX, pivotYType, pivotY)
    }
