/*
 * Configures a TranslateAnimation, using the plain delta constructor until a type is set. Setting
 * xType or yType goes through an observable delegate. Its callback copies the new value into both
 * the value-type and base-type fields for that axis.
 */
package com.bytedance.edu.tutor.animation

import android.view.animation.TranslateAnimation
import com.bytedance.edu.tutor.delegate.observable
import kotlin.math.max

class TranslationAnimation : AnimationBuilder() {
    var fromXDelta = 0f
    var toXDelta = 0f
    var fromYDelta = 0f
    var toYDelta = 0f
    var xTypeValue: Int = -1
    var xTypeBase: Int = -1
    private val xTypeDelegate = observable(-1, onAfterChange = {
        xTypeValue = it
        xTypeBase = it
    })
    var xType: Int by xTypeDelegate
    var yTypeValue: Int = -1
    var yTypeBase: Int = -1
    private val yTypeDelegate = observable(-1, onAfterChange = {
        yTypeValue = it
        yTypeBase = it
    })
    var yType: Int by yTypeDelegate

    private val animationProvider = fromSupplier {
        // All four type fields at -1 means no type was set, so the deltas are passed as absolute
        // values.
        if (xTypeValue == -1 && xTypeBase == -1 && yTypeValue == -1 && yTypeBase == -1) {
            TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta)
        } else {
            // Once any type is set, the ones still at -1 are clamped to 0. For example, setting
            // only xType = 1 passes the types 1, 1, 0, 0.
            TranslateAnimation(
                clampType(xTypeValue),
                fromXDelta,
                clampType(xTypeBase),
                toXDelta,
                clampType(yTypeValue),
                fromYDelta,
                clampType(yTypeBase),
                toYDelta
            )
        }
    }

    override fun createProvider() = animationProvider

    fun clampType(type: Int): Int {
        return max(type, 0)
    }
}
