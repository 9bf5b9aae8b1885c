/*
 * Optional tutor, round and part ids tagging a connected state; empty() leaves all null.
 */
package com.bytedance.edu.tutor.live.core.state

data class BaseConnectedMsg(
    val tutorId: Long?,
    val tutorRoundId: Long?,
    val tutorPartId: Long?
) {
    companion object {
        fun empty() = BaseConnectedMsg(null, null, null)
    }
}
