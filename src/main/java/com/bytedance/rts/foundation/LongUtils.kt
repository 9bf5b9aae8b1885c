/*
 * Adds a widen helper on Int's companion that converts Int to Long.
 */
package com.bytedance.rts.foundation

fun Int.Companion.widen(i: Int): Long {
    return i.toLong()
}
