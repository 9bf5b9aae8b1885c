/*
 * Combines Dispatcher with start, stop and a resolve that may return no RouteResult.
 */
package com.bytedance.ug.sdk.deeplink.route

import com.bytedance.ug.sdk.deeplink.RouteResult
import com.bytedance.ug.sdk.deeplink.dispatch.Dispatcher

interface RouteHandler : Dispatcher {

    fun start()

    fun stop()

    fun resolve(url: String): RouteResult?
}
