/*
 * Maps each history index range one-to-one onto a protocol skip range with the same start and end;
 * null input gives null.
 */
package com.bytedance.im.core.message.skiprange

import com.bytedance.im.core.history.IndexRange
import com.bytedance.im.core.proto.IndexSkipRange

class SkipRangeConverter {
    var indexRanges: List<IndexRange>? = null
    fun toSkipRanges(): List<IndexSkipRange>? {
        return indexRanges?.map { IndexSkipRange(it.start, it.end) }
    }
}
