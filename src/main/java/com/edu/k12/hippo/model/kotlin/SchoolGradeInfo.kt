/*
 * Describes one grade as a Gson-mapped, Serializable record; equality and hashCode compare its
 * name, Grade value and id.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SchoolGradeInfo(
    /** 名字 */
    @SerializedName("grade_name") var gradeName: String,
    /** 年级 */
    @SerializedName("grade_enum") var gradeEnum: Grade,
    /** 年级 id */
    @SerializedName("grade_id") var gradeId: Long
) : Serializable
