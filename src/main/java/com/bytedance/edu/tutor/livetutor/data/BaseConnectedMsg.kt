/*
 * Holds nullable tutor, round and part ids; getEmpty returns one with all three null.
 */
package com.bytedance.edu.tutor.livetutor.data

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class BaseConnectedMsg(
    val tutorId: Long?,
    val tutorRoundId: Long?,
    val tutorPartId: Long?
) {

    companion object {

        fun getEmpty(): BaseConnectedMsg {
            return BaseConnectedMsg(null, null, null)
        }
    }
}
