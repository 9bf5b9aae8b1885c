/*
 * Pairs each typing mode with the Boolean flag that selects it, so the Boolean experiment value
 * converts both ways.
 */
package com.bytedance.edu.tutor.abtest.experiments

enum class TypingMode(val value: Boolean) {
    NORMAL(false),
    MPC(true);

    companion object {
        /**
         * The when branches cover both Booleans, so no else branch is needed and every input maps
         * to a mode.
         */
        fun fromBoolean(flag: Boolean): TypingMode {
            return when (flag) {
                false -> TypingMode.NORMAL
                true -> TypingMode.MPC
            }
        }
    }
}
