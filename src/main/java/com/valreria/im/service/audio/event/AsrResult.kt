/*
 * Serializable value holding text, an interim flag, a task id and an extra map, compared field by
 * field, with a null field equal only to null.
 */
package com.valreria.im.service.audio.event

import java.io.Serializable

class AsrResult(
    val text: String?,
    val isInterim: Boolean,
    val asrTaskId: String?,
    val extra: Map<String, String>?
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AsrResult) return false

        if (text != other.text) return false
        if (isInterim != other.isInterim) return false
        if (asrTaskId != other.asrTaskId) return false
        if (extra != other.extra) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0 and the boolean adds 1 or 0, each step multiplying by 31; for example,
        // null text with isInterim true gives 31*0+1 = 1 before the later fields.
        var result = text?.hashCode() ?: 0
        result = 31 * result + (if (isInterim) 1 else 0)
        result = 31 * result + (asrTaskId?.hashCode() ?: 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AsrResult(text=$text, isInterim=$isInterim, asrTaskID=$asrTaskId, extra=$extra)"
    }
}
