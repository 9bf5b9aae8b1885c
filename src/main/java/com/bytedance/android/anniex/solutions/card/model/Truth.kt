/*
 * Reduces any value to a Boolean truth flag.
 */
package com.bytedance.android.anniex.solutions.card.model

fun isTruthy(value: Any?): Boolean {
    return when(value) {
        null -> false
        // Only Int 0 matches here, so 0L or 0.0 count as true.
        0, "" -> false
        is Number, is String -> true
        is Boolean -> value
        else -> true
    }
}
