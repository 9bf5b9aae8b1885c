/*
 * Pairs an OralCalGrade value with its display name, mapped by Gson to the JSON keys grade and
 * name.
 */
package hippo.api.common.oral_cal_common.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GradeOption(
    /*
    年级
     */
    @SerializedName("grade") var grade: OralCalGrade,

    /*
    年级名称
     */
    @SerializedName("name") var name: String
): Serializable
