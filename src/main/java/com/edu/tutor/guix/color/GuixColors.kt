package com.edu.tutor.guix.color

import android.graphics.Color

/**
 * Text colours of the guix palette: white on a highlighted (filled) tab, red for an alert, dark
 * grey for common text.
 */
object GuixColors {
    fun highlightedTextColor(): Int = Color.WHITE

    fun alertTextColor(): Int = Color.parseColor("#FFF5483B")

    fun commonTextColor(): Int = Color.parseColor("#FF222222")
}
