package com.edu.tutor.guix.util

import android.graphics.Color

/**
 * Colours of the login and profile panels: red for an input past its limit, grey for the count
 * under an input, a white panel, and no highlight on a tapped agreement link.
 */
object TutorColors {
    fun errorColor(): Int = Color.parseColor("#FFF5483B")

    fun defaultTextColor(): Int = Color.parseColor("#FF999999")

    fun backgroundColor(): Int = Color.WHITE

    fun highlightColor(): Int = Color.TRANSPARENT
}
