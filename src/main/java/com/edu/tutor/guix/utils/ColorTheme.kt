package com.edu.tutor.guix.utils

import android.graphics.Color

/** Text colours of an option card: the brand blue when picked, the general dark grey when not. */
object ColorTheme {
    fun primary(): Int = Color.parseColor("#FF3370FF")

    fun textGeneral(): Int = Color.parseColor("#FF222222")
}
