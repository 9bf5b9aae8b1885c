/*
 * Gson-mapped response whose available_subject_map keys each Grade to its list of SubjectGroup
 * entries, sent alongside status_info.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetAvailableSubjectResponse (
        @SerializedName("available_subject_map")
        var availableSubjectMap: Map<Grade, List<SubjectGroup>>,
        @SerializedName("status_info")
        var statusInfo: StatusInfo
): Serializable
