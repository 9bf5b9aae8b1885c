/*
 * Maps the integer codes 0, 1 and 2 to dialog status constants and back.
 */
package com.bytedance.edu.tutor.im.common.util

enum class AIVoiceInputDialogStatus(val value: Int) {
    UNKNOWN(0),
    ACTIVE(1),
    INACTIVE(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): AIVoiceInputDialogStatus {
            // Unmatched codes fall back to UNKNOWN rather than throwing.
            var tmp: AIVoiceInputDialogStatus = UNKNOWN;
            when (value) {
                0 -> {
                    tmp = UNKNOWN;
                }
                1 -> {
                    tmp = ACTIVE;
                }
                2 -> {
                    tmp = INACTIVE;
                }
            }
            return tmp;
        }
    }
}
