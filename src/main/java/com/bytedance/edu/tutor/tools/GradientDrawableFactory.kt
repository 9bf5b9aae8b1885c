/*
 * Builds GradientDrawable backgrounds: one filled with a single colour, and one with colours
 * blended along an orientation, both with optional rounded corners and border. Radius and stroke
 * are each applied only when positive, so leaving them at 0 gives square corners and no border.
 */
package com.bytedance.edu.tutor.tools

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * GradientDrawable的工厂类

 */

object GradientDrawableFactory {
    fun createSolidDrawable(radius: Float = 0f, solidColor: Int = 0, strokeWidth: Int = 0, strokeColor: Int = 0): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(solidColor)
        if (radius > 0) {       // 只有radius大于0才设置
            gradientDrawable.cornerRadius = radius
        }
        if (strokeWidth > 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor)
        }
        return gradientDrawable
    }

    fun createGradientDrawable(
        radius: Float = 0f,
        orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
        colors: IntArray = intArrayOf(0, 0),
        strokeWidth: Int = 0,
        strokeColor: Int = 0
    ): Drawable {
        // colors defaults to two zero ints, and the blend runs along orientation, left to right by
        // default.
        val gradientDrawable = GradientDrawable(orientation, colors)
        if (radius > 0) {       // 只有radius大于0才设置
            gradientDrawable.cornerRadius = radius
        }
        if (strokeWidth > 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor)
        }
        return gradientDrawable
    }
}
