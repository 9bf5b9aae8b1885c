/*
 * Groups three nullable ids (tutor, round and part) for connection states.
 */
package com.bytedance.edu.tutor.rtc.adpter

data class BaseConnectedMsg(
    val tutorId: Long?,
    val tutorRoundId: Long?,
    val tutorPartId: Long?
)
