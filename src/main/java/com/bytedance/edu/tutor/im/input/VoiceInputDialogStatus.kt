/*
 * Voice input dialog states, each carrying a fixed integer value: 0, 1 or 2.
 */
package com.bytedance.edu.tutor.im.input

enum class VoiceInputDialogStatus(val value: Int) {
    UNKNOWN(0),
    ACTIVE(1),
    INACTIVE(2)
}
