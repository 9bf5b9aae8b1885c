/*
 * Truncates a Double toward zero into a Long via the companion.
 */
package com.bytedance.rts.foundation

class DoubleConversions {

    companion object DoubleToLong {
        fun toLong(d: Double) = d.toLong()
    }
}
