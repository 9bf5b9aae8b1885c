package com.edu.tutor.middleware.network.report

import com.bytedance.apm.b_2
import com.edu.tutor.middleware.network.error.ApiException
import org.json.JSONObject

/**
 * Reports a call that the server answered with an error code, as the monitor event "api_error".
 */
object RpcErrorReporter {
    fun reportApiError(api: String?, logId: String, error: ApiException) {
        val params = JSONObject().apply {
            put("api", api)
            put("log_id", logId)
            put("code", error.code)
            put("msg", error.errorMessage ?: "")
        }
        b_2.a("api_error", params, null, null)
    }
}
