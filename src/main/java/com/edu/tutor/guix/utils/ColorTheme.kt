package com.edu.tutor.guix.utils

import android.graphics.Color

/**
 * Text colours of the profile editor's cards: the brand blue when picked, dark grey for a title or
 * general text, lighter grey for a subtitle.
 */
object ColorTheme {
    fun primary(): Int = Color.parseColor("#FF3370FF")

    fun textGeneral(): Int = Color.parseColor("#FF222222")

    fun selectedTextColor(): Int = primary()

    fun primaryTextColor(): Int = textGeneral()

    fun secondaryTextColor(): Int = Color.parseColor("#FF999999")
}
