/*
 * Mutable holder for one button's colors, gradient direction and sizes, where every Int field
 * starts at the private UNSET sentinel so readers can tell an unassigned value from a real one;
 * ifStateSet runs its block only for a nonzero stateIndex.
 */
package com.edu.tutor.guix.button

import android.graphics.drawable.GradientDrawable

/**
 * 统一的颜色配置类
 */
class ButtonColorSpec {
    @JvmField var stateIndex = 0
    /**
     * Stays UNSET until assigned.
     */
    @JvmField var startColor = UNSET
    @JvmField var centerColor = UNSET
    @JvmField var endColor = UNSET
    @JvmField var strokeColor = UNSET
    @JvmField var textColor = UNSET
    @JvmField var iconColor = UNSET
    @JvmField var disabledColor = UNSET
    @JvmField var pressedColor = UNSET
    @JvmField var disabledStrokeColor = UNSET
    @JvmField var shadowColor = UNSET
    @JvmField var gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT
    @JvmField var cornerRadius: Int = UNSET
    @JvmField var strokeWidth: Int = UNSET
    @JvmField var elevation: Int = UNSET

    // stateIndex 为0时视为未设置
    fun <T> ifStateSet(block: (Int) -> T): T? {
        val state = stateIndex
        if (state != 0) {
            // A null returned by block also comes back as null, so a null result does not prove
            // the state was unset.
            return block(state)
        }
        return null
    }

    companion object {
        /**
         * Int.MAX_VALUE leaves 0, which is transparent black or a zero size, free to mean an
         * explicit value.
         */
        private const val UNSET = Int.MAX_VALUE
    }
}
