package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.util.ChatTracker

/**
 * Treats two streaming events as equivalent when their statuses match and ignores their messages,
 * in the form the areEquivalent argument of distinctUntilChanged takes.
 */
object StreamingStatusComparator : Function2<ChatTracker.StreamingEvent, ChatTracker.StreamingEvent, Boolean> {

    override fun invoke(old: ChatTracker.StreamingEvent, new: ChatTracker.StreamingEvent): Boolean =
        areStatusesEqual(old, new)

    fun areStatusesEqual(old: ChatTracker.StreamingEvent, new: ChatTracker.StreamingEvent): Boolean =
        old.status == new.status
}
