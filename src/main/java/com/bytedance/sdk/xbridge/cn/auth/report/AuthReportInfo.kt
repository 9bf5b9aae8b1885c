/*
 * Holds one permission report event: a fixed event name plus mutable category and metrics JSON
 * objects, a flag and a URL, all set after construction.
 */
package com.bytedance.sdk.xbridge.cn.auth.report

import org.json.JSONObject

/**
 * @Desc: 权限-打点上报数据bean
 */
class AuthReportInfo(val eventName: String) {
    var category: JSONObject? = null

    var metrics: JSONObject? = null

    var flagged: Boolean = false
    var url: String? = null

    override fun toString(): String {
        // The flagged field is left out of this text.
        return "AuthReportInfo : eventName: ${eventName}, category:${category}, metrics: ${metrics}, url: ${url}"
    }

    // Equality and hashing depend only on the event name
    override fun equals(other: Any?): Boolean {
        // Two reports with the same event name are equal even when their category, metrics, flag
        // or URL differ, so a hash set keeps just one of them.
        return if (this === other) true
        else if (other !is AuthReportInfo) false else eventName == other.eventName
    }

    override fun hashCode(): Int{
        return eventName.hashCode()
    }
}
