/*
 * Two ways to enter input: keyboard or voice.
 */
package com.bytedance.edu.tutor.im.panel

enum class InputMethod {
    KEYBOARD,
    VOICE
}
