/*
 * Gives calls on two question-search service classes their own timeouts and leaves all other calls
 * unchanged. beforeInvoke compares the service class with the classes supplied by
 * BrisaBexStreamApi and QuestionSearchApiServiceProxy, and on a match sets timeouts on the request
 * modifier. Both hooks return true for every call, and onError does nothing.
 */
package com.bytedance.edu.tutor.network

import com.bytedance.edu.tutor.questionsearch.BrisaBexStreamApi
import com.bytedance.edu.tutor.questionsearch.QuestionSearchApiServiceProxy
import com.bytedance.rpc.RequestModifier
import com.bytedance.rpc.RpcError
import com.bytedance.rpc.interceptor.RpcInterceptor
import java.lang.reflect.Method

class TimeoutInterceptor : RpcInterceptor {
    override fun beforeInvoke(
        serviceClass: Class<*>,
        method: Method,
        parameters: Array<Any?>,
        modifier: RequestModifier,
        operationType: String
    ): Boolean {
        // 指定接口使用自定义超时
        if (serviceClass == BrisaBexStreamApi.getServiceProxyClass() || serviceClass == QuestionSearchApiServiceProxy.getServiceClass()) {
            // The match uses class equality, so any other class, even a subclass of a matched one,
            // keeps the default timeouts.
            modifier.setTimeouts(15_000, 60_000, 30_000)
        }
        return true
    }

    override fun afterInvoke(
        serviceClass: Class<*>,
        method: Method,
        result: Any?,
        resultReset: ThreadLocal<*>,
        headers: Map<String, String>,
        operationType: String
    ): Boolean {
        return true
    }

    override fun onError(
        serviceClass: Class<*>,
        method: Method,
        error: RpcError,
        operationType: String
    ) {
    }
}
