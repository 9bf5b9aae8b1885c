/*
 * Five labels for why the keyboard was hidden, ordered by declaration.
 */
package com.bytedance.edu.tutor.im.panel

enum class KeyboardHideStatus {
    HIDE_BY_SEND_MSG,
    HIDE_BY_CHANGE_INPUT_METHOD,
    HIDE_EXTERNAL,
    HIDE_BY_CLICK_OUT,
    HIDE_UNKNOWN
}
