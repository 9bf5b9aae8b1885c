/*
 * Wraps a host HttpApi so that both POST variants run through checkRet, which samples the
 * FlowSdkInfo login state and trimmed user id before and after the call. In effect, the result is
 * kept only when the login state and the id are the same on both sides of the request. Otherwise
 * it is replaced by a code -100 result carrying the mismatch message and an IllegalStateException,
 * and the error is logged.
 */
package com.valreria.im.internal.delegate

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.im.depend.FlowNetResult
import com.valreria.im.depend.HttpApi

// 请求前后比较登录状态和用户 id，不一致时改写返回结果
public class HttpApiDelegate(impl: HttpApi) : HttpApi {
    private val delegate: HttpApi

    init {
        MethodCollector.i(51100)
        delegate = impl
        MethodCollector.o(51100)
    }

    /**
     * Samples login state and uid before and after the request. If exactly one sample is enabled,
     * the result is rewritten. If both samples agree and the uids differ, it is also rewritten.
     */
    private fun checkRet(block: HttpApi.() -> FlowNetResult): FlowNetResult {
        MethodCollector.i(51146)
        val infoEnabledBefore = FlowSdkInfo.isLoggedIn()
        // userId must be non-null here. The cast to CharSequence throws on null.
        val requestUid = (FlowSdkInfo.userId as CharSequence).trim().toString()
        // The block's receiver is the wrapped delegate, not this wrapper, so the overloads that
        // call checkRet don't recurse into themselves.
        var result = delegate.block()
        val currentUid = (FlowSdkInfo.userId as CharSequence).trim().toString()
        val infoEnabledAfter = FlowSdkInfo.isLoggedIn()
        // Example: logged in as 42 before and as 43 after makes both flags true but the ids
        // differ, so the first branch rewrites. Logged out both times with equal ids skips both
        // branches and leaves the result untouched.
        if (!infoEnabledBefore || !infoEnabledAfter || requestUid != currentUid) {
            if (infoEnabledAfter || infoEnabledBefore) {
                val message = "Current user_id(" + currentUid + ") not equal request uid(" + requestUid + ')'
                val exception = IllegalStateException(message)
                FlowLogger.logVerboseWithThrowable("FlowHttpApiDelegate", message, exception)
                // Components 1 and 3 of the original result are kept; code becomes -100 and the
                // fourth and sixth arguments are null.
                result = FlowNetResult(result.component1(), -100, result.component3(), null, message, null, exception)
            } else if (requestUid != currentUid) {
                val message = "Current user_id(" + currentUid + ") not equal request uid(" + requestUid + ')'
                val exception = IllegalStateException(message)
                FlowLogger.logVerboseWithThrowable("FlowHttpApiDelegate", message, exception)
                result = FlowNetResult(result.component1(), -100, result.component3(), null, message, null, exception)
            }
        }
        MethodCollector.o(51146)
        return result
    }

    override fun executePost(
        relativeUrl: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        extraHeaders: Map<String, String>
    ): FlowNetResult {
        MethodCollector.i(51245)
        val result = checkRet { this.executePost(relativeUrl, params, headers, extraHeaders) }
        MethodCollector.o(51245)
        return result
    }

    override fun executePost(
        relativeUrl: String,
        postBody: Any,
        params: Map<String, String>,
        headers: Map<String, String>
    ): FlowNetResult {
        MethodCollector.i(51311)
        val result = checkRet { this.executePost(relativeUrl, postBody, params, headers) }
        MethodCollector.o(51311)
        return result
    }
}
