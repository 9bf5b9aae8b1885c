/*
 * Wraps a VideoInfo with its search id, an optional result id, subject and department, and a fixed
 * Prioritized value of 5.
 */
package com.bytedance.edu.tutor.solution.entity

import com.edu.k12.hippo.model.kotlin.VideoInfo

data class VideoInfoWrapper(
    val video: VideoInfo,
    val resultId: Long? = null,
    val searchId: Long?,
    val subjectId: Int? = null,
    val departmentId: Int? = null
): Prioritized {
    override val priority = 5
}
