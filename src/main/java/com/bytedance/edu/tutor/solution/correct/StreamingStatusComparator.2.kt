package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.util.ChatTracker

object StreamingStatusComparator : Function2<ChatTracker.StreamUpdate, ChatTracker.StreamUpdate, Boolean> {

    override fun invoke(old: ChatTracker.StreamUpdate, new: ChatTracker.StreamUpdate): Boolean =
        areStatusesEqual(old, new)

    /**
     * Compares status only, so updates with different messages but the same status count as equal.
     */
    fun areStatusesEqual(old: ChatTracker.StreamUpdate, new: ChatTracker.StreamUpdate): Boolean =
        old.status == new.status
}
