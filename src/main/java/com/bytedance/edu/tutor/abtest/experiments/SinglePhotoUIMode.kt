/*
 * Maps integer flag values to single-photo UI modes, with DEFAULT as the catch-all.
 */
package com.bytedance.edu.tutor.abtest.experiments

enum class SinglePhotoUIMode(val value: Int) {
    DEFAULT(0),
    NEW_UI(1);

    companion object {

        /**
         * Unknown values fall back to DEFAULT, for example 2 or -1 return DEFAULT.
         */
        fun fromValue(value: Int): SinglePhotoUIMode {
            return when (value) {
                0 -> DEFAULT
                1 -> NEW_UI
                else -> DEFAULT
            }
        }
    }
}
