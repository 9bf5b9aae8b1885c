package com.edu.tutor.guix.button

/**
 * Maps the XML enum indexes of AIButton to its size and style; an unset or unknown index gives
 * Medium and Main.
 */
internal object ButtonEnumMapper {
    fun sizeOf(index: Int): AIButtonSize = AIButtonSize.values().getOrElse(index) { AIButtonSize.Medium }

    fun styleOf(index: Int): AIButtonStyle = AIButtonStyle.values().getOrElse(index) { AIButtonStyle.Main }
}
