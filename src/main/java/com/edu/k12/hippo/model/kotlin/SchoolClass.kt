/*
 * Carries one school class mapped from JSON keys by Gson's @SerializedName.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only subjectTypeStr has a default, null, so the other three must be passed.
 */
data class SchoolClass(
    /** 班级名称 */
    @SerializedName("class_name") var className: String,
    /** 科组类型 */
    @SerializedName("subject_type") var subjectType: SubjectType,
    /** 科组名称 */
    @SerializedName("subject_type_str") var subjectTypeStr: String? = null,
    /** 班级 id */
    @SerializedName("class_id") var classId: Long
) : Serializable
