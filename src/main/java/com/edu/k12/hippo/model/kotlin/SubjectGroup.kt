/*
 * Pairs a subject group's display name with its Subject enum, mapped from JSON by Gson.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubjectGroup(
    /** 科组名称 */
    @SerializedName("subject_name") var subjectName: String,
    /** 科目枚举 */
    @SerializedName("subject_enum") var subjectEnum: Subject
) : Serializable
