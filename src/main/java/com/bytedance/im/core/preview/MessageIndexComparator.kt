package com.bytedance.im.core.preview

import com.bytedance.im.core.history.ImMessage

// Orders messages by index, highest first.
class MessageIndexComparator : Comparator<ImMessage> {
    override fun compare(a: ImMessage, b: ImMessage): Int {
        // Arguments are swapped to sort descending, e.g. indexes 3, 7 come out as 7, 3.
        return compareValues(b.index, a.index)
    }
}
