/*
 * Holds one bridge report event, made of a required event name plus params, metrics, a sync flag
 * and error details that are set after construction.
 */
package com.bytedance.sdk.xbridge.cn.report

import org.json.JSONObject

/**
 * Bridge 上报信息
 *
 */
class BridgeReportInfo(
        /**
         * 上报事件的名称
         */
        val eventName: String) {

    /**
     * 上报的 params 参数
     */
    var params: JSONObject? = null

    /**
     * 上报的 metrics 参数
     */
    var metrics: JSONObject? = null

    /**
     * 是否是同步请求
     */
    var isSync: Boolean = false

    /**
     * 错误信息
     */
    var errorMessage: String? = null

    /**
     * 错误码
     */
    var errorCode: Int? = null

    /**
     * Equality looks only at eventName. Two reports with the same name but different params,
     * metrics or errors count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BridgeReportInfo) return false

        if (eventName != other.eventName) return false

        return true
    }

    /**
     * The hash matches equals, so reports that share a name collide as keys in sets and maps.
     */
    override fun hashCode(): Int {
        return eventName.hashCode()
    }

    /**
     * Only the event name is printed, and payload and error fields are left out.
     */
    override fun toString(): String {
        return "BridgeReportInfo(eventName=$eventName)"
    }
}
