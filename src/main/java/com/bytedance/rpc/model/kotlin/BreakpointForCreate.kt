/*
 * Carries the identifiers needed to create a breakpoint, with each property bound to its
 * snake_case JSON key via Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The course, lesson, module, slice package and slice ids are numeric Longs, while breakpointId
 * and startPos are strings.
 */
data class BreakpointForCreate(
    @SerializedName("course_id")
    var courseId: Long,

    @SerializedName("lesson_id")
    var lessonId: Long,

    @SerializedName("module_id")
    var moduleId: Long,

    @SerializedName("slice_package_id")
    var slicePackageId: Long,

    @SerializedName("slice_id")
    var sliceId: Long,

    @SerializedName("breakpoint_id")
    var breakpointId: String,

    @SerializedName("breakpoint_type")
    var breakpointType: BreakpointTypeForCreate,

    @SerializedName("start_pos")
    var startPos: String
) : Serializable
