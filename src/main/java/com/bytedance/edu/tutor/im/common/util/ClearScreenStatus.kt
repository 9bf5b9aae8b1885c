/*
 * Defines two constants, UNKNOWN and CLEAR, with no fields or methods.
 */
package com.bytedance.edu.tutor.im.common.util

enum class ClearScreenStatus {
    UNKNOWN,
    CLEAR
}
