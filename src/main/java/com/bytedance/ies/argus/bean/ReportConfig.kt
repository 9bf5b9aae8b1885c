package com.bytedance.ies.argus.bean

import com.google.gson.annotations.SerializedName

class ReportConfig(
    @SerializedName("enable_tea_cid")
    val enableTeaCidList: List<String>? = null,
    @SerializedName("aspect_max_limit")
    val aspectMaxLimit: Map<String, Int>? = null,
    @SerializedName("event_mapping")
    var teaEventMapping: Map<String, Array<String>>? = null,
) {
    /**
     * True only when the list holds the literal "*" entry; a null list yields false, not true.
     */
    fun allowsAllCids(): Boolean {
        return enableTeaCidList?.contains("*") ?: false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportConfig) return false

        if (enableTeaCidList != other.enableTeaCidList) return false
        if (aspectMaxLimit != other.aspectMaxLimit) return false
        if (teaEventMapping != other.teaEventMapping) return false

        return true
    }

    override fun hashCode(): Int {
        var result = enableTeaCidList?.hashCode() ?: 0
        result = 31 * result + (aspectMaxLimit?.hashCode() ?: 0)
        result = 31 * result + (teaEventMapping?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReportConfig(enableTeaReportCidList=$enableTeaCidList, " +
                "aspectMaxLimit=$aspectMaxLimit, " +
                "teaEventMapping=$teaEventMapping)"
    }
}
