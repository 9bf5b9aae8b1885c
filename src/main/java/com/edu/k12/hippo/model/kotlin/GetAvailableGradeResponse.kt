/*
 * Gson-mapped, Serializable response holding available_grade as a list of GradeGroup entries
 * alongside status_info.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetAvailableGradeResponse (
        @SerializedName("available_grade")
        var availableGrade: List<GradeGroup>,
        @SerializedName("status_info")
        var statusInfo: StatusInfo
): Serializable
