/*
 * The two ways of entering input: typing on the keyboard, or voice.
 */
package com.bytedance.edu.tutor.voice.input

enum class InputMethod {
    KEYBOARD,
    VOICE
}
