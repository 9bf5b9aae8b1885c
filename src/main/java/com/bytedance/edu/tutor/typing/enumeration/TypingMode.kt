/*
 * Enumerates the three typing modes available for rendering text.
 */
package com.bytedance.edu.tutor.typing.enumeration

enum class TypingMode {
    CharByCharTypingMode,
    FlushTypingMode,
    MaskErasureTypingMode
}
