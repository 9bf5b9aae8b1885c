/*
 * Wraps an ARGB color in a Long so colors from strings can be parsed, read channel by channel and
 * printed back as hex. parse accepts six- or eight-digit hex with or without a leading '#', or a
 * name from a fixed list, and passes it to Android's Color.parseColor; anything else becomes the
 * unspecified sentinel. The channel getters, toString and withAlpha all read the low 32 bits
 * through toColorInt.
 */
package com.bytedance.edu.tutor.graphics

import android.graphics.Color

/**
 * An ARGB color stored in a [Long]; [unspecified] marks a missing or unparsable color.
 */
inline class ColorValue(val argb: Long) {
    /**
     * Each channel getter truncates argb to an Int first, so a sign-extended value from ofInt or
     * parse reads the same as its unsigned form.
     */
    val alpha: Int
        get() = Color.alpha(toColorInt())

    val red: Int
        get() = Color.red(toColorInt())

    val green: Int
        get() = Color.green(toColorInt())

    val blue: Int
        get() = Color.blue(toColorInt())

    val isValid: Boolean
        get() = this != unspecified

    fun redChannel() = red

    fun greenChannel() = green

    fun blueChannel() = blue

    fun alphaChannel() = alpha

    // Formats as #RRGGBB, or #AARRGGBB when not fully opaque.
    override fun toString(): String = buildString {
        if (isValid) {
            val red = redChannel()
            val green = greenChannel()
            val blue = blueChannel()
            val alpha = alphaChannel()
            append('#')

            // Hex digits come out lowercase and padded to two, so ofArgb(128, 10, 255, 0) prints
            // "#800aff00", and with alpha 255 it prints "#0aff00".
            val alphaHex = alpha.toString(16).let { if (it.length == 1) "0$it" else it }
            if (alpha != 255) {
                append(alphaHex)
            }

            val redHex = red.toString(16).let { if (it.length == 1) "0$it" else it }
            val greenHex = green.toString(16).let { if (it.length == 1) "0$it" else it }
            val blueHex = blue.toString(16).let { if (it.length == 1) "0$it" else it }
            append(redHex, greenHex, blueHex)
        } else {
            append("UNKNOWN")
        }
    }

    fun toColorInt(): Int = argb.toInt()

    companion object {
        fun parse(colorString: String): ColorValue {
            if (colorString.isEmpty()) return unspecified
            val startsWithHash = colorString.startsWith('#')

            // The '#' is dropped only for the hex test; "#ff0000" and "ff0000" both match, while
            // "#red" fails both checks.
            val matchHex = if (startsWithHash) {
                hexRegex.matches(colorString.substring(1))
            } else {
                hexRegex.matches(colorString)
            }

            val matchName = namedColors.contains(colorString.lowercase())
            if (!(matchHex || matchName)) return unspecified

            // A bare hex string gets its '#' added, so "ff0000" is parsed as "#ff0000", opaque
            // red; names pass unchanged.
            val newColorString = if (startsWithHash || matchName) colorString else "#$colorString"
            return try {
                ColorValue(Color.parseColor(newColorString).toLong())
            } catch (e: IllegalArgumentException) {
                unspecified
            }
        }

        fun ofInt(value: Int) = ColorValue(value.toLong())

        fun ofArgb(
            alpha: Int,
            red: Int,
            green: Int,
            blue: Int
        ) = ColorValue(Color.argb(alpha, red, green, blue).toLong())

        private val hexRegex = "^([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$".toRegex()
        private val namedColors = arrayOf(
            "black",
            "darkgray",
            "gray",
            "lightgray",
            "white",
            "red",
            "green",
            "blue",
            "yellow",
            "cyan",
            "magenta",
            "aqua",
            "fuchsia",
            "darkgrey",
            "grey",
            "lightgrey",
            "lime",
            "maroon",
            "navy",
            "olive",
            "purple",
            "silver",
            "teal"
        )

        /**
         * Describes an "unspecified" color; it lies outside the 32-bit ARGB range,
         * so no parsed color can equal it.
         */
        val unspecified = ColorValue(4294967296L)
    }

    fun withAlpha(alpha: Float): ColorValue {
        val red = redChannel()
        val green = greenChannel()
        val blue = blueChannel()
        // An alpha fraction of 0.5 becomes (127.5).toInt() = 127, while the color channels are
        // kept.
        return ofArgb((alpha * 255).toInt(), red, green, blue)
    }
}
