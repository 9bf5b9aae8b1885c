/*
 * Links a lesson to its usage type and unlock time; each property is optional and defaults to
 * null.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CoursePlan(
    @SerializedName("usage_type")
    var usageType: LessonUsageType? = null,
    @SerializedName("lesson_id")
    var lessonId: Long? = null,
    @SerializedName("unlock_time")
    var unlockTime: Long? = null
) : Serializable
