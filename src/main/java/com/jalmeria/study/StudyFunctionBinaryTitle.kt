/*
 * A title row read by Gson from title_str. Its contents count as the same only when the other row
 * is also this type and has an equal title.
 */
package com.jalmeria.study

import com.google.gson.annotations.SerializedName

data class StudyFunctionBinaryTitle(
    @SerializedName("title_str")
    val titleStr: String
) : StudyContentRow(StudyContentRowType.TreasureBoxTitle, null) {
    override fun areContentsTheSame(other: Any?): Boolean {
        return other is StudyFunctionBinaryTitle && titleStr == other.titleStr
    }
}
