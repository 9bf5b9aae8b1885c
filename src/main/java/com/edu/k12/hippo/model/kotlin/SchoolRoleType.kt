/*
 * Codes school roles by sparse integers (0, 1, 6, 8, 9, 11, 12) held in value and in each Gson
 * serialized name; findByValue returns null for unused numbers such as 2 or 10.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SchoolRoleType(val value: Int) {
    /**
     * Code 0 is a real role, not a placeholder, so an unset 0 passed to findByValue comes back as
     * Staff rather than null.
     */
    @SerializedName("0")
    Staff(0),

    @SerializedName("1")
    Principal(1),

    @SerializedName("6")
    GradeLeader(6),

    @SerializedName("8")
    ClassDirector(8),

    @SerializedName("9")
    SubjectTeacher(9),

    @SerializedName("11")
    AnswerTeacher(11),

    @SerializedName("12")
    SubjectGroupLeader(12);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Staff
            1 -> Principal
            6 -> GradeLeader
            8 -> ClassDirector
            9 -> SubjectTeacher
            11 -> AnswerTeacher
            12 -> SubjectGroupLeader
            else -> null
        }
    }
}
