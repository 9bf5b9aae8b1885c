/*
 * Input support modes: normal, or with call support.
 */
package com.bytedance.edu.tutor.im.panel

enum class InputSupportMode {
    NORMAL,
    SUPPORT_CALL,
}
