package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * GradeItem
 */
data class GradeItem(
    @SerializedName("grade_name")
    var gradeName: String,

    @SerializedName("grade_enum")
    var gradeEnum: Grade
) : Serializable
