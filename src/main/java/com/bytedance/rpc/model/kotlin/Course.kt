/*
 * Describes one course mapped from JSON by Gson; the first six properties have no default and must
 * be supplied when built in Kotlin, while teachers and locked may stay null.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Course(
    @SerializedName("course_id")
    var courseId: Long,
    @SerializedName("course_name")
    var courseName: String,
    @SerializedName("course_subject")
    var courseSubject: Subject,
    @SerializedName("course_subject_name")
    var courseSubjectName: String,
    @SerializedName("finish_lesson_num")
    var finishLessonNum: Int,
    @SerializedName("start_time")
    var startTime: Long,
    @SerializedName("teachers")
    var teachers: List<TeacherInfo>? = null,
    @SerializedName("locked")
    var locked: Boolean? = null
) : Serializable
