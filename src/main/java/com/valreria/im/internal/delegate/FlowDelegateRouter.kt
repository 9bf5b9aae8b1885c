/*
 * Routes FlowDelegate calls to the host networkService, which is resolved lazily on first access.
 * The exception is getHttpClient, which returns one shared HttpApiDelegate wrapping that service's
 * HTTP client, so requests made through it get the login and user-id check.
 */
package com.valreria.im.internal.delegate

import com.valreria.im.FlowSdk
import com.valreria.im.depend.FlowNetResult
import com.valreria.im.depend.FlowDelegate
import com.valreria.im.depend.HttpApi

// 懒加载上层的 FlowDelegate，并为其 HttpApi 套一层 HttpApiDelegate
public object FlowDelegateRouter : FlowDelegate {

    val mediaDelegate: FlowDelegate by lazy { FlowSdk.getDependencies().networkService }

    private val httpApiDelegate: HttpApiDelegate by lazy { HttpApiDelegate(mediaDelegate.getHttpClient()) }

    override fun handleResponse(result: FlowNetResult): Boolean {
        return mediaDelegate.handleResponse(result)
    }

    override fun getHttpClient(): HttpApi {
        return httpApiDelegate
    }
}
