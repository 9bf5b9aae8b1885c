/*
 * Static facade over the JS bridge service, resolved lazily through ServiceManager. Most methods
 * forward to the service and fall back to an empty list, false, null, a new object or a no-op when
 * it is absent. It also keeps its own map of bridge contexts per view: callers set fields through
 * updateBridgeContextMap and later read them back with getBridgeContext for the same view.
 */
package com.bytedance.ies.stark.core.jsb

import android.view.View
import com.bytedance.ies.stark.framework.service.ServiceManager
import org.json.JSONObject

object JsbManager {
    private val jsbService by lazy { ServiceManager.getService(IJsbService::class.java) }

    /**
     * Keyed by the view's hashCode rather than the view, and entries are never removed here, so
     * two views sharing a hashCode share one context.
     */
    private val bridgeContextMap = HashMap<Int, HDTJSBContext>()

    fun getJsbRequestList(): MutableList<JsbRequest> {
        return jsbService?.getRequestList() ?: mutableListOf()
    }

    /**
     * Returns the live map, so callers can change it directly.
     */
    fun getBridgeContextMap() = bridgeContextMap

    fun getBridgeContext(sourceView: View?): HDTJSBContext? {
        // A null or unregistered view gets a fresh context that is not stored, so values set on it
        // never reach the map; only a registered view gets its saved instance back.
        return if (sourceView == null) {
            HDTJSBContext()
        } else if (bridgeContextMap.containsKey(sourceView.hashCode())) {
            bridgeContextMap[sourceView.hashCode()]
        } else {
            HDTJSBContext()
        }
    }

    fun updateBridgeContextMap(view: View, contextHandler: (HDTJSBContext) -> Unit) {
        // Reuses the stored context or creates a new one, and the handler changes it before it is
        // stored. On the first call for a view, the context is created, filled by the handler,
        // then inserted.
        val context: HDTJSBContext = if (!bridgeContextMap.containsKey(view.hashCode())) {
            HDTJSBContext()
        } else {
            bridgeContextMap[view.hashCode()]!!
        }
        contextHandler.invoke(context)
        bridgeContextMap[view.hashCode()] = context
    }

    fun getMethodList(): MutableList<IBridgeMethod> {
        return jsbService?.getMethodList() ?: mutableListOf()
    }

    fun getRequest(jsbApi: String?): JsbRequest? {
        return jsbService?.getRequest(jsbApi)
    }

    fun isTargetRequest(instance: Any?, it: JsbRequest): Boolean {
        return jsbService?.isTargetRequest(instance, it) ?: false
    }

    fun isTargetOrNullRequest(instance: Any?, it: JsbRequest): Boolean {
        return jsbService?.isTargetOrNullRequest(instance, it) ?: false
    }

    fun getInstanceRequestList(instance: Any?): MutableList<JsbRequest> {
        return jsbService?.getInstanceRequestList(instance) ?: mutableListOf()
    }

    fun getInstanceOrNullRequestList(instance: Any?): MutableList<JsbRequest> {
        return jsbService?.getInstanceOrNullRequestList(instance) ?: mutableListOf()
    }

    fun clearInstanceRequest(instance: Any?) {
        jsbService?.clearInstanceRequest(instance)
    }

    fun clearInstanceOrNullRequest(instance: Any?) {
        jsbService?.clearInstanceOrNullRequest(instance)
    }

    fun buildRequest(sourceView: View?): JsbRequest {
        // Without the service this returns an empty JsbRequest rather than null.
        return jsbService?.buildRequest(sourceView) ?: JsbRequest()
    }

    fun request(request: JsbRequest) {
        jsbService?.request(request)
    }

    fun response(jsbApi: String?, response: JsbResponse) {
        jsbService?.response(jsbApi, response)
    }

    fun addJsbListener(jsbListener: JsbListener) {
        jsbService?.addJsbListener(jsbListener)
    }

    fun removeJsbListener(jsbListener: JsbListener) {
        jsbService?.removeJsbListener(jsbListener)
    }

    fun addJsbInterceptor(interceptor: JsbInterceptor) {
        jsbService?.addJsbInterceptor(interceptor)
    }

    fun removeJsbInterceptor(interceptor: JsbInterceptor) {
        jsbService?.removeJsbInterceptor(interceptor)
    }

    fun interceptJsbRequest(name: String, param: JSONObject?): JSONObject? {
        return jsbService?.interceptJsbRequest(name, param)
    }

    fun interceptJsbResponse(name: String, param: JSONObject?): JSONObject? {
        return jsbService?.interceptJsbResponse(name, param)
    }

    fun addBridgeMethod(method: IBridgeMethod) {
        jsbService?.addBridgeMethod(method)
    }

    fun postEvent(sourceView: View?, event: String, data: JSONObject?) {
        jsbService?.postEvent(sourceView, event, data)
    }

    /**
     * Both builders return an empty JSONObject when the service is missing, and fail defaults the
     * code to 0.
     */
    fun success(data: JSONObject?, msg: String? = null): JSONObject {
        return jsbService?.buildSuccessfulResponse(data, msg) ?: JSONObject()
    }

    fun fail(msg: String?, code: Int = 0): JSONObject {
        return jsbService?.buildFailedResponse(msg, code) ?: JSONObject()
    }

    fun injectHDTJSB(sourceView: View?) {
        jsbService?.injectHDTJSB(sourceView)
    }
}
