/*
 * Trace step for fetching the RTC token. It holds the HTTP status, the server error code, the ids
 * and the retry count, usually filled by applyTokenResult. It reports them with the fetch duration
 * and its distance from the previous step.
 */
package com.valreria.im.internal.trace.flow2

import com.valreria.im.internal.trace.flow.AbsFlowAVConnectionStep
import org.json.JSONObject

class GetTokenStep(startTime: Long) : AbsFlowAVConnectionStep("RTCGetTokenStep", startTime) {
    var httpStatusCode: Int = 0
    var serverErrorCode: Int = 0
    var logId: String? = null
    var roomId: String? = null
    var retryCount: Int = 0
    /**
     * Only set for a ResolveError result, where it holds that result's json.
     */
    var ext: String? = null

    override fun appendToJson(param: JSONObject) {
        // With org.json, putting a null value removes the key, so log_id and room_id are absent
        // when unset.
        param.put("log_id", logId)
        param.put("http_status_code", httpStatusCode)
        param.put("server_error_code", serverErrorCode)
        param.put("get_token_duration", getDurationFrom(this, true))
        param.put("token_to_start_duration", getDurationFrom(previousStep, true))
        // get_token_retry_count 表示重试次数
        param.put("get_token_retry_count", retryCount)
        param.put("room_id", roomId)
        // A blank or null ext is left out of the report entirely.
        if (!ext.isNullOrBlank()) {
            param.put("ext", ext)
        }
    }

    override fun toString(): String {
        return "RTCGetTokenStep(${describe()}, httStatusCode=$httpStatusCode, retryCount=$retryCount, " +
                "serverErrorCode=$serverErrorCode, logId=$logId, roomId=$roomId, json=$ext)"
    }
}
