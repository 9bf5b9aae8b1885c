/*
 * Pairs cached PCM bytes with an optional extra buffer and its size, and overrides equality
 * because a data class compares arrays by reference.
 */
package com.valreria.im.internal.rtcsdk.impl

import java.nio.ByteBuffer

internal data class AudioCacheFrame(
    val bufferArray: ByteArray,
    val extra: ByteBuffer?,
    val extraSize: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioCacheFrame

        // contentEquals compares bytes, so two frames holding identical PCM in separate arrays are
        // equal; hashCode uses contentHashCode to match.
        if (!bufferArray.contentEquals(other.bufferArray)) return false
        // ByteBuffer equality compares only the remaining elements, so the buffer positions affect
        // the result.
        if (extra != other.extra) return false
        if (extraSize != other.extraSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bufferArray.contentHashCode()
        result = 31 * result + (extra?.hashCode() ?: 0)
        result = 31 * result + extraSize
        return result
    }
}
