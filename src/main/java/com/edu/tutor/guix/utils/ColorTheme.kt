package com.edu.tutor.guix.utils

import android.graphics.Color

/**
 * Text colours of the profile editor's cards and the creation role chooser: the brand blue when
 * picked, dark grey for a title, general or unpicked text, lighter grey for a subtitle.
 */
object ColorTheme {
    fun primary(): Int = Color.parseColor("#FF3370FF")

    fun textGeneral(): Int = Color.parseColor("#FF222222")

    fun selectedTextColor(): Int = primary()

    fun primaryTextColor(): Int = textGeneral()

    fun secondaryTextColor(): Int = Color.parseColor("#FF999999")

    fun unselectedTextColor(): Int = textGeneral()
}
