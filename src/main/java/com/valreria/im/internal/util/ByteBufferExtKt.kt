/*
 * Copies, reads, zeroes and overwrites ByteBuffers, always working from index 0 whatever the
 * current position is, and prints byte arrays as unsigned values.
 */
package com.valreria.im.internal.util

import com.valreria.im.internal.delegate.FlowLogger
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

internal fun ByteBuffer.toByteArray(): ByteArray {
    // Rewinding makes the copy cover index 0 up to the limit; the position is left at the limit.
    rewind()
    val bytes = ByteArray(remaining())
    get(bytes)
    return bytes
}

internal fun ByteBuffer.readBytesLimited(limit: Int): ByteArray {
    // Never reads past the limit: asking for 100 bytes from a buffer with limit 40 returns 40
    // bytes.
    val acceptableLength = limit.coerceAtMost(limit())
    rewind()
    val array = ByteArray(acceptableLength)
    try {
        get(array)
    } catch (e: BufferUnderflowException) {
        FlowLogger.logVerboseWithThrowable("ByteBufferExt", e.message, e)
    }
    return array
}

internal fun ByteBuffer.copyBuffer(): ByteBuffer? {
    val limit = limit()
    if (limit <= 0) {
        return null
    }
    // The copy's capacity equals the source limit; toByteArray leaves the source's position at its
    // limit.
    val buffer = ByteBuffer.allocateDirect(limit)
    buffer.put(toByteArray())
    buffer.rewind()
    return buffer
}

internal fun ByteBuffer.clearBuffer() {
    this.rewind()
    // Zeroes up to the limit; a relative put past it would throw.
    repeat(this.limit()) {
        this.put(0)
    }
    this.rewind()
}

internal fun ByteBuffer.writeBytes(bytes: ByteArray) {
    this.rewind()
    // Writes from index 0; bytes longer than the limit raise BufferOverflowException.
    this.put(ByteBuffer.wrap(bytes))
}

// 以无符号字节值输出，例如 [0, 255]
internal fun ByteArray.toDebugString(): String {
    val length = this.size
    if (length <= 0) {
        return "[]"
    }
    val builder = StringBuilder("[")
    for (index in 0 until length) {
        builder.append(this[index].toUByte().toString())
        // Stops before adding a separator after the last element.
        if (index == length - 1) {
            break
        }
        builder.append(", ")
    }
    builder.append("]")
    return builder.toString()
}
