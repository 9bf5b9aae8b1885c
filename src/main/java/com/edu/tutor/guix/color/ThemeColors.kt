package com.edu.tutor.guix.color

import android.graphics.Color

/**
 * Text colours of the theme's tabs and switches: grey when unselected, dark when selected, and the
 * correction scene's tabs in its blue when selected; a light grey for drawn strokes.
 */
object ThemeColors {
    fun tabTextColor(): Int = Color.parseColor("#FF666666")

    fun tabSelectedTextColor(): Int = Color.parseColor("#FF222222")

    fun correctTabTextColor(): Int = Color.parseColor("#FF666666")

    fun correctTabSelectedTextColor(): Int = Color.parseColor("#FF3370FF")

    fun selectedTextColor(): Int = Color.parseColor("#FF222222")

    fun unselectedTextColor(): Int = Color.parseColor("#FF999999")

    fun strokeColor(): Int = Color.parseColor("#FFE0E0E0")
}
