/*
 * Runs one request from a method code, URL, headers and params, returning an ExecuteResult.
 */
package com.bytedance.android.sdk.bdticketguard

interface RequestExecutor {
    @Throws(Exception::class)
    fun execute(
        requestMethod: Int,
        requestUrl: String,
        requestHeaders: Map<String, String?>,
        requestParams: List<RequestParam>
    ): ExecuteResult
}
