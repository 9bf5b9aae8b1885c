package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 年级组信息
 */
data class GradeGroup(
    @SerializedName("grade_group_name")
    var gradeGroupName: String,
    @SerializedName("grade_list")
    var gradeList: MutableList<GradeItem>
) : Serializable
