package com.bytedance.tutor.creation.util

import java.util.UUID

/** Ids that tie the tracking of one visit to a creation page, and of one creation session, together. */
object CreationToolMapper {
    fun getSubPageVisitId(): String = UUID.randomUUID().toString()

    fun getCreateSessionId(): String = UUID.randomUUID().toString()
}
