/*
 * Inspects each call handed to a(result, request). It takes the x-tt-logid header value, then
 * writes a debug line when result.a() is true. Otherwise it classifies the cause of result.l: an
 * ApiException goes to RpcErrorReporter, while JSON parse failures and causes of type e are passed
 * to b_2.a with the message and URL. Any throwable raised during this is logged, not rethrown.
 */
package com.edu.tutor.middleware.network.interceptor

import com.bytedance.apm.b_2
import com.bytedance.rpc.transport.g
import com.bytedance.rpc.transport.j
import com.bytedance.rpc.transport.k
import com.edu.tutor.middleware.network.error.ApiException
import com.edu.tutor.middleware.network.report.RpcErrorReporter
import com.google.gson.JsonParseException
import com.ss.android.agilelogger.ALog
import com.melveren.org.chromium.net.e
import org.json.JSONObject

class RpcAnalyticsInterceptor : k {
    override fun a(result: j, request: g) {
        try {
            // log id header, matched case-insensitively
            val match = result.k?.entries?.firstOrNull {
                it.key.equals("x-tt-logid", ignoreCase = true)
            }?.value

            // With no header, the logs show "logId=" rather than "logId=null".
            val logId = match ?: ""

            if (result.a()) {
                ALog.d(
                    TAG,
                    "[interceptResult] request.url=${request.a} logId=${logId}"
                )
            } else {
                val fError = result.l
                val cause = fError?.cause

                // Causes are tested in the order ApiException, JsonParseException, e. Any other
                // cause, including null, reaches only the final error log.
                if (cause is ApiException) {
                    RpcErrorReporter.reportApiError(request.a, logId, cause)
                } else if (cause is JsonParseException) {
                    // only serialization and deserialization failures are tracked here
                    val errorCode = fError?.f_3
                    // Other resource values get no event and no extra log. For example, f_3
                    // "deserialize" gives the event name idl_deserialize_error.
                    if (errorCode == "deserialize" || errorCode == "serialize") {
                        val event = "idl_${errorCode}_error"
                        val params = JSONObject().apply {
                            put("msg", fError?.message ?: "")
                            put("api", request.a)
                        }
                        b_2.a(event, params, null, null)

                        ALog.e(
                            TAG, "[interceptResult]"
                                    + " request.url=" + request.a
                                    + " error.resource=" + fError?.f_3
                                    + " error.message=" + fError?.message
                        )
                    }

                } else if (cause is e) {
                    // cronet error
                    val params = JSONObject().apply {
                        put("msg", fError?.message ?: "")
                        put("api", request.a)
                    }
                    b_2.a("cronet_error", params, null, null)

                    ALog.e("RpcAnalyticsInterceptor", "cronet error")
                }

                // Runs for every cause in this branch, after any event recorded above.
                ALog.e(
                    TAG,
                    "[interceptResult] request.url=${request.a} logId=${logId} cause=$cause"
                )
            }
        } catch (t: Throwable) {
            // Logs without logId, since the throw may happen before logId is assigned.
            ALog.e(
                TAG,
                "[interceptResult] request.url=${request.a} cause=${t.cause} message=${t.message}"
            )
        }
    }

    companion object {
        private const val TAG = "RpcAnalyticsInterceptor"
    }
}
