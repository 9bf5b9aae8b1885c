package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.util.ChatTracker

/**
 * Two events count as equal whenever their statuses match, and other fields are ignored.
 */
object StreamingStatusComparator : Function2<ChatTracker.StreamEvent, ChatTracker.StreamEvent, Boolean> {
    override fun invoke(old: ChatTracker.StreamEvent, new: ChatTracker.StreamEvent): Boolean {
        return old.status == new.status
    }
}
