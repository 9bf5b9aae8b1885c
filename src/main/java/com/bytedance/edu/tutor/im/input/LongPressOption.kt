/*
 * Three long-press states: pressed, cancelled, or done.
 */
package com.bytedance.edu.tutor.im.input

enum class LongPressOption {
    PRESS, CANCEL, DONE
}
