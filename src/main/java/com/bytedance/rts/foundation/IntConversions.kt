/*
 * Widens an Int to a Long without loss through the companion.
 */
package com.bytedance.rts.foundation

class IntConversions {

    companion object IntToLong {

        fun toLong(i: Int): Long {
            return i.toLong()
        }
    }
}
