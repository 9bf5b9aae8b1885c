/*
 * Holds one stream frame: its raw bytes, stream type, a silent flag and optional extra text.
 */
package com.valreria.im.internal.network.link.service

data class FlowLinkStreamFrame(
    val data: ByteArray,
    val type: StreamType2,
    val silent: Boolean,
    val extra: String?,
) {
    // data 按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlowLinkStreamFrame) return false
        // The generated data-class equals would compare the array by reference, so two frames
        // holding identical bytes in separate arrays would not be equal.
        if (!data.contentEquals(other.data)) return false
        if (type != other.type) return false
        if (silent != other.silent) return false
        if (extra != other.extra) return false
        return true
    }

    /**
     * Uses contentHashCode so frames that are equal by content also hash alike; a null extra
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + silent.hashCode()
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }
}
