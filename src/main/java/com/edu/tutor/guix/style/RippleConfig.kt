/*
 * Extends BackgroundConfig with a ripple color derived once, at 70% alpha, from the stroke color
 * or else the fill color. The same color is used for every state of the ColorStateList.
 */
package com.edu.tutor.guix.style

import android.content.res.ColorStateList

class RippleConfig : BackgroundConfig() {
    private val unsetColor = ColorResolver.resolveColor(R.color.transparent1)

    var cachedColor: Int = ColorResolver.resolveColor(R.color.transparent1)

    fun createColorStateList(): ColorStateList {
        // 确保颜色只取一次
        if (cachedColor == unsetColor) {
            cachedColor = when {
                strokeColor != unsetColor -> dimmedColor(strokeColor)
                fillColor != unsetColor -> dimmedColor(fillColor)
                else -> dimmedColor(fillColor)
            }
        }
        return ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
            ),
            intArrayOf(
                cachedColor,
                cachedColor,
                cachedColor,
                cachedColor
            )
        )
    }
}
