/*
 * Extension helpers that format an Int as uppercase hex and pack Int or Short values into byte
 * arrays in a chosen byte order.
 */
package com.oplus.gallery.container.bytes

import java.nio.ByteBuffer
import java.nio.ByteOrder

fun Int.toHexString2(): String {
    // Negative values come out as their unsigned two's-complement form, e.g. -1 gives FFFFFFFF.
    return Integer.toHexString(this).uppercase()
}

fun Int.toBytes(byteOrder: ByteOrder): ByteArray {
    // Always four bytes, e.g. 1 in BIG_ENDIAN gives 00 00 00 01.
    return ByteBuffer.allocate(4).order(byteOrder).putInt(this).array()
}

fun Short.toBytes(byteOrder: ByteOrder): ByteArray {
    return ByteBuffer.allocate(2).order(byteOrder).putShort(this).array()
}
