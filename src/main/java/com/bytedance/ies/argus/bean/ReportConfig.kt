/*
 * Holds reporting settings read from JSON under snake_case keys: a list of enabled ids, per-key
 * limits, and an event mapping whose values are string arrays. Equality and hashing compare those
 * arrays by content through private helpers, because plain Array equality compares references.
 */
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
     * Gives true only when the list contains the literal "*" wildcard. It gives false when the
     * list is null, even though other ids may be listed.
     */
    fun allowsAllCids(): Boolean {
        return enableTeaCidList?.contains("*") ?: false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportConfig) return false

        if (enableTeaCidList != other.enableTeaCidList) return false
        if (aspectMaxLimit != other.aspectMaxLimit) return false
        if (!mappingEquals(teaEventMapping, other.teaEventMapping)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = enableTeaCidList?.hashCode() ?: 0
        result = 31 * result + (aspectMaxLimit?.hashCode() ?: 0)
        result = 31 * result + mappingHash(teaEventMapping)
        return result
    }

    /**
     * Two null maps are equal, but one null map is never equal to a non-null one. After the key
     * sets match, each array is compared element by element.
     */
    private fun mappingEquals(a: Map<String, Array<String>>?, b: Map<String, Array<String>>?): Boolean {
        if (a == null || b == null) return a === b
        if (a.keys != b.keys) return false
        return a.all { (k, v) -> v.contentEquals(b[k]) }
    }

    /**
     * Sums each key hash XOR its array's content hash, so the result does not depend on entry
     * order and agrees with mappingEquals. An absent map hashes to 0.
     */
    private fun mappingHash(m: Map<String, Array<String>>?): Int =
        m?.entries?.sumOf { it.key.hashCode() xor it.value.contentHashCode() } ?: 0

    override fun toString(): String {
        return "ReportConfig(enableTeaReportCidList=$enableTeaCidList, " +
                "aspectMaxLimit=$aspectMaxLimit, " +
                "teaEventMapping=$teaEventMapping)"
    }
}
