package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.util.ChatTracker

/**
 * Treats two consecutive streaming updates as equal when they carry the same status.
 */
class StreamingStatusComparator : (ChatTracker.StreamingEvent, ChatTracker.StreamingEvent) -> Boolean {

    /**
     * The message is ignored, so updates that differ only in content compare equal. Only a status
     * change counts.
     */
    override fun invoke(old: ChatTracker.StreamingEvent, new: ChatTracker.StreamingEvent): Boolean {
        return old.status == new.status
    }

    companion object {
        @JvmField
        val INSTANCE = StreamingStatusComparator()
    }
}
