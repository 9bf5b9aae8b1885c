/*
 * Describes a parsed encrypted payload: a verify type, a total length, an optional app id, and a
 * count and list of signature suites. Equality and hashing use every field, and list comparison
 * relies on SignSuiteV2's content-based equals, so signatures are matched byte by byte.
 */
package com.bytedance.ies.argus.bean

class TASMEncryptInfo(
    val type: TASMVerifyType? = null,
    val totalLength: Int,
    val appId: String? = null,
    val signSuitesNumber: Int? = null,
    val signSuites: List<SignSuiteV2>? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TASMEncryptInfo) return false

        if (type != other.type) return false
        if (totalLength != other.totalLength) return false
        if (appId != other.appId) return false
        // The count is compared as its own field, and nothing here checks it against the size of
        // signSuites.
        if (signSuitesNumber != other.signSuitesNumber) return false
        if (signSuites != other.signSuites) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + totalLength.hashCode()
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + (signSuitesNumber?.hashCode() ?: 0)
        result = 31 * result + (signSuites?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TASMEncryptInfo(type=$type, " +
                "totalLength=$totalLength, " +
                "appId=$appId, " +
                "signSuitesNumber=$signSuitesNumber, " +
                "signSuites=$signSuites)"
    }
}
