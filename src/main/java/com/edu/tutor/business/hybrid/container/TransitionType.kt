/*
 * Maps a transition code string to a type. Only "1" gives SLIDE_BOTTOM_IN_OUT, and null or any
 * other value falls back to DEFAULT.
 */
package com.edu.tutor.business.hybrid.container

enum class TransitionType(val value: String) {
    DEFAULT("0"),
    SLIDE_BOTTOM_IN_OUT("1");

    companion object {
        fun fromValue(value: String?): TransitionType {
            return when (value) {
                SLIDE_BOTTOM_IN_OUT.value -> SLIDE_BOTTOM_IN_OUT
                else -> DEFAULT
            }
        }
    }
}
