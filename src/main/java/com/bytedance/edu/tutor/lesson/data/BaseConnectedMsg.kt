/*
 * Holds nullable tutor, round and part ids; @Keep preserves it under code shrinking.
 */
package com.bytedance.edu.tutor.lesson.data

import androidx.annotation.Keep

@Keep
data class BaseConnectedMsg(
    val tutorId: Long?,
    val tutorRoundId: Long?,
    val tutorPartId: Long?,
) {
    companion object {
    }
}
