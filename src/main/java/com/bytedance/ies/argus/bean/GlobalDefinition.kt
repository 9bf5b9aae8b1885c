/*
 * Holds a nullable list of identifiers that is read from JSON under the key high_risk_cid.
 * Equality and hashing depend only on that list.
 */
package com.bytedance.ies.argus.bean

import com.google.gson.annotations.SerializedName

class GlobalDefinition(
    @SerializedName("high_risk_cid")
    val highRiskCIdList : List<String>? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GlobalDefinition) return false

        // List equality compares the elements in order, and two null lists count as equal.
        if (highRiskCIdList != other.highRiskCIdList) return false

        return true
    }

    override fun hashCode(): Int {
        return highRiskCIdList?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "GlobalDefinition(highRiskCIdList=$highRiskCIdList)"
    }
}
