/*
 * Reasons the soft keyboard was hidden, passed to every SoftInputAnimWrapper callback.
 */
package com.bytedance.edu.tutor.voice.input

enum class KeyboardHideStatus {
    HIDE_BY_SEND_MSG,
    HIDE_BY_CHANGE_INPUT_METHOD,
    HIDE_EXTERNAL,
    HIDE_BY_CLICK_OUT,
    HIDE_UNKNOWN,
}
