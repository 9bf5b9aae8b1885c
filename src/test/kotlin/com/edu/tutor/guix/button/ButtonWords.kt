package com.edu.tutor.guix.button

import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import org.junit.Assert.assertTrue

/** The fill that a kit button shows in its current state. */
fun fillOf(button: TextView): Int = (button.background.current as GradientDrawable).color!!.defaultColor

/**
 * A kit button as it shows: its whole word fits, it stands tall enough for a finger (32 dp) and its line, and its
 * word stands out from its fill (a contrast of at least 3).
 */
fun assertShowsItsWord(button: TextView) {
    val word = button.text.toString()
    val line = button.paint.fontMetricsInt.run { descent - ascent }
    val finger = 32 * button.resources.displayMetrics.density
    assertTrue("$word: ${button.width}x${button.height}", button.isShown && button.width >= button.paint.measureText(word) &&
        button.height >= maxOf(line.toFloat(), finger))
    val fill = fillOf(button)
    assertTrue("$word: %08X on %08X".format(button.currentTextColor, fill), ColorUtils.calculateContrast(button.currentTextColor, fill) >= 3)
}
