/*
 * Service contract for the JS bridge, fetched through ServiceManager by JsbManager and
 * HDTBridgeEventCenter. It covers requests, responses, registered methods, listeners,
 * interceptors, response builders and event posting.
 */
package com.bytedance.ies.stark.core.jsb

import android.view.View
import com.bytedance.ies.stark.framework.service.IAutoService
import org.json.JSONObject

interface  IJsbService : IAutoService {
    fun request(jsbRequest: JsbRequest)

    fun getMethodList(): MutableList<IBridgeMethod>

    fun getRequestList(): MutableList<JsbRequest>

    fun getRequest(jsbApi: String?): JsbRequest?

    fun isTargetRequest(instance: Any?, jsbRequest: JsbRequest): Boolean

    fun isTargetOrNullRequest(instance: Any?, jsbRequest: JsbRequest): Boolean

    fun getInstanceRequestList(instance: Any?): MutableList<JsbRequest>

    fun getInstanceOrNullRequestList(instance: Any?): MutableList<JsbRequest>

    fun clearInstanceRequest(instance: Any?)

    fun clearInstanceOrNullRequest(instance: Any?)

    /**
     * JsbManager substitutes a bare JsbRequest when no service is available.
     */
    fun buildRequest(view: View?): JsbRequest

    fun injectHDTJSB(view: View?)

    /**
     * HDTBridgeEventCenter wraps every published event payload with this before posting it.
     */
    fun buildSuccessfulResponse(data: JSONObject?, msg: String?): JSONObject

    fun buildFailedResponse(msg: String?, code: Int): JSONObject

    fun response(jsbApi: String?, jsbResponse: JsbResponse)

    /**
     * HDTBridgeEventCenter may pass null here when a listener view has been garbage-collected.
     */
    fun postEvent(pluginView: View?, event: String, data: JSONObject?)

    fun addJsbListener(jsbListener: JsbListener)

    fun removeJsbListener(jsbListener: JsbListener)

    fun addJsbInterceptor(jsbInterceptor: JsbInterceptor)

    fun removeJsbInterceptor(jsbInterceptor: JsbInterceptor)

    /**
     * The result is nullable, and JsbManager also returns null when the service is missing.
     */
    fun interceptJsbRequest(api: String, param: JSONObject?): JSONObject?

    fun interceptJsbResponse(api: String, param: JSONObject?): JSONObject?

    fun addBridgeMethod(method: IBridgeMethod)
}
