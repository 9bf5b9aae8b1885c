/*
 * Turns a prefetch result into the x.request result model. Status, error code, headers and the
 * given prefetch status are copied first, and then the JSON body is converted. A failure in that
 * step is logged and response is never assigned, but the other fields are still returned.
 */
package com.bytedance.sdk.xbridge.cn.network

import com.Logger
import com.bytedance.ies.bullet.prefetch.PrefetchResult
import com.bytedance.sdk.xbridge.cn.registry.core.factory.ModelFactory
import com.bytedance.sdk.xbridge.cn.utils.JsonConverter
import org.json.JSONObject

/**
 * Builds the request result from the given result
 */
fun buildResponse(result: PrefetchResult, prefetchStatus: Number): RequestMethod.RequestResult {
    val requestResult = ModelFactory.create(RequestMethod.RequestResult::class)
    requestResult.httpCode = result.httpStatus
    requestResult.clientCode = result.errorCode
    requestResult.header = result.headers
    requestResult.prefetchStatus = prefetchStatus
    try {
        val json: JSONObject? = result.json
        // A null body becomes an empty JSONObject, so response holds the converted empty object
        // instead of staying unassigned.
        val jsonObject = json ?: JSONObject()
        requestResult.response = JsonConverter.convert(jsonObject)
    } catch (e: Throwable) {
        Logger.e(XRequestMethod.tag, "parse response body failed", e)
    }
    return requestResult
}
