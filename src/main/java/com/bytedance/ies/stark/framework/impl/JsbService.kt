/*
 * Records JS bridge traffic from WebView and Lynx containers so tools can inspect it, intercept it
 * and answer it. A request made by buildRequest goes to request, which files it as pending under
 * its id, tells every JsbListener and appends it to a bounded history. Later, response attaches
 * the JsbResponse, drops the pending entry and tells the listeners again. The history and the
 * pending map share the instance lock. For WebViews, injectHDTJSB installs an hdtJSB object that
 * runs named bridge methods, and postEvent pushes events to the page.
 */
package com.bytedance.ies.stark.framework.impl

import android.os.Build
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bytedance.ies.stark.core.jsb.IBridgeMethod
import com.bytedance.ies.stark.core.jsb.IJsbService
import com.bytedance.ies.stark.core.jsb.ILynxJSBService
import com.bytedance.ies.stark.core.jsb.JsbInterceptor
import com.bytedance.ies.stark.core.jsb.JsbListener
import com.bytedance.ies.stark.core.jsb.JsbManager
import com.bytedance.ies.stark.core.jsb.JsbRequest
import com.bytedance.ies.stark.core.jsb.JsbResponse
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.util.Task
import com.bytedance.ies.stark.util.ViewUtil
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class JsbService : IJsbService {

    /**
     * Copy-on-write lists let interceptors and listeners be added or removed while a chain or a
     * notification loop is iterating them.
     */
    private val interceptors = CopyOnWriteArrayList<JsbInterceptor>()
    private val jsbListeners = CopyOnWriteArrayList<JsbListener>()
    /**
     * Requests still awaiting a response, keyed by id; an entry leaves on response or when it is
     * cleared for its target.
     */
    private val requestMap = mutableMapOf<String, JsbRequest>()
    private val jsbRequestList = mutableListOf<JsbRequest>()
    private val methodList = mutableListOf<IBridgeMethod>()

    private val MAX_SIZE = 500

    /**
     * Returns the live list, so callers' changes affect later addBridgeMethod lookups.
     */
    override fun getMethodList(): MutableList<IBridgeMethod> = methodList

    override fun getRequestList() = jsbRequestList

    override fun getRequest(id: String?): JsbRequest? {
        return id?.let { requestMap[it] }
    }

    /**
     * A WebView target matches only "web" requests, and any other target, null included, matches
     * only non-"web" ones. The weakly held view must then equal target, so a null target matches
     * requests whose view is absent or collected.
     */
    override fun isTargetRequest(target: Any?, it: JsbRequest): Boolean {
        return if ((target is WebView && it.containerType != "web") ||
            (target !is WebView && it.containerType == "web")) {
            false
        } else {
            it.target?.get() == target
        }
    }

    /**
     * Like isTargetRequest, but it also accepts requests with no target or a collected view.
     */
    override fun isTargetOrNullRequest(target: Any?, it: JsbRequest): Boolean {
        return if ((target is WebView && it.containerType != "web") ||
            (target !is WebView && it.containerType == "web")) {
            false
        } else {
            if (it.target?.get() == target || it.target == null) {
                true
            } else {
                it.target?.get() == null
            }
        }
    }

    /**
     * Skips the container check and compares only the held view; the copy is built under the lock,
     * so callers can iterate it freely.
     */
    override fun getInstanceRequestList(target: Any?): MutableList<JsbRequest> {
        val list = mutableListOf<JsbRequest>()
        synchronized(this) {
            for (request in jsbRequestList) {
                if (request.target?.get() == target) {
                    list.add(request)
                }
            }
        }
        return list
    }

    override fun getInstanceOrNullRequestList(target: Any?): MutableList<JsbRequest> {
        val list = mutableListOf<JsbRequest>()
        synchronized(this) {
            for (request in jsbRequestList) {
                if (isTargetOrNullRequest(target, request)) {
                    list.add(request)
                }
            }
        }
        return list
    }

    /**
     * Removes matches from both the history and the pending map, so a later response for them is
     * ignored.
     */
    override fun clearInstanceRequest(target: Any?) {
        synchronized(this) {
            jsbRequestList.iterator().also {
                while (it.hasNext()) {
                    val next = it.next()
                    val t = next.target?.get()
                    if (t == target) {
                        it.remove()
                    }
                }
            }
            requestMap.iterator().apply {
                while (hasNext()) {
                    val entry = next()
                    val value = entry.value
                    if (value.target?.get() == target) {
                        remove()
                    }
                }
            }
        }
    }

    override fun clearInstanceOrNullRequest(target: Any?) {
        synchronized(this) {
            jsbRequestList.iterator().also {
                while (it.hasNext()) {
                    val next = it.next()
                    if (isTargetOrNullRequest(target, next)) {
                        it.remove()
                    }
                }
            }
            requestMap.iterator().apply {
                while (hasNext()) {
                    if (isTargetOrNullRequest(target, next().value)) {
                        remove()
                    }
                }
            }
        }
    }

    /**
     * Any non-WebView, including null, is labelled "lynx"; the view is held weakly so records do
     * not keep it alive.
     */
    override fun buildRequest(target: View?): JsbRequest {
        return JsbRequest().apply {
            containerType = if (target is WebView) {
                "web"
            } else {
                "lynx"
            }

            if (target != null) {
                this.target = WeakReference(target)
            }

            startTime = System.currentTimeMillis()
            // The id is the request's hashCode as text, and response looks requests up by it.
            id = this.hashCode().toString()
        }
    }

    /**
     * Listeners run under the lock and see the request before it enters the history.
     */
    override fun request(request: JsbRequest) {
        synchronized(this) {
            request.let {
                val requestId = it.id
                // A request without an id is still listed and announced, but it can never receive
                // a response.
                if (requestId != null) {
                    requestMap[requestId] = it
                }
            }
            for (listener in jsbListeners) {
                listener.handle(request)
            }

            // Once the history holds more than MAX_SIZE entries, the oldest is dropped before each
            // add.
            if (jsbRequestList.size > MAX_SIZE) {
                jsbRequestList.removeAt(0)
            }
            jsbRequestList.add(request)
        }
    }

    /**
     * An unknown or already answered id does nothing, because the entry is removed on the first
     * response. Listeners get the same request object again, now carrying its response.
     */
    override fun response(id: String?, response: JsbResponse) {
        synchronized(this) {
            val request = requestMap[id]
            if (request != null) {
                request.response = response
                requestMap.remove(id)
                for (listener in jsbListeners) {
                    listener.handle(request)
                }
            }
        }
    }

    override fun addJsbListener(jsbListener: JsbListener) {
        jsbListeners.add(jsbListener)
    }

    override fun removeJsbListener(jsbListener: JsbListener) {
        jsbListeners.remove(jsbListener)
    }

    override fun addJsbInterceptor(interceptor: JsbInterceptor) {
        interceptors.add(interceptor)
    }

    override fun removeJsbInterceptor(interceptor: JsbInterceptor) {
        interceptors.remove(interceptor)
    }

    /**
     * Each interceptor gets the latest non-null result, or the original if none has returned one
     * yet. For example, if A returns null and B returns X, then C receives X. If all return null,
     * the result is null.
     */
    override fun interceptJsbRequest(name: String, request: JSONObject?): JSONObject? {
        var result: JSONObject? = null
        for (interceptor in interceptors) {
            interceptor.interceptRequest(name, result ?: request)?.let { result = it }
        }
        return result
    }

    override fun interceptJsbResponse(name: String, response: JSONObject?): JSONObject? {
        var result: JSONObject? = null
        for (interceptor in interceptors) {
            interceptor.interceptResponse(name, result ?: response)?.let { result = it }
        }
        // 标记代理通道
        result?.put("hdt_proxy", "true")
        return result
    }

    /**
     * Removing any entry with the same name keeps one entry per name and puts the new one last.
     */
    override fun addBridgeMethod(method: IBridgeMethod) {
        val oldMethod = methodList.firstOrNull { it.getMethodName() == method.getMethodName() }
        oldMethod?.let {
            methodList.remove(it)
        }

        methodList.add(method)
    }

    /**
     * Lynx views go through ILynxJSBService, and nothing happens if that service is absent; null
     * and other views are ignored.
     */
    override fun postEvent(view: View?, event: String, data: JSONObject?) {
        if (view != null) {
            if (ViewUtil.isLynxView(view)) {
                val lynxService = ServiceManager.getService(ILynxJSBService::class.java)
                lynxService?.postEvent(view, event, data)
            } else if (view is WebView) {
                Task.runOnUiThread {
                    val jsObject = JSONObject()
                    jsObject.put("event", event)
                    jsObject.put("data", data)
                    // The guard makes the script do nothing on pages that do not define
                    // window.onHDTEvent.
                    val jsScript = "javascript:window.onHDTEvent && window.onHDTEvent(${jsObject})"
                    // evaluateJavascript exists only from KitKat; older versions run the
                    // javascript: URL through loadUrl.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript(jsScript, null)
                    } else {
                        view.loadUrl(jsScript)
                    }
                }
            }
        }
    }

    override fun buildSuccessfulResponse(data: JSONObject?, msg: String?): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("code", 1)
        jsonObject.put("data", data)
        if (msg != null) {
            jsonObject.put("msg", msg)
        }
        return jsonObject
    }

    override fun buildFailedResponse(msg: String?, code: Int): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        if (msg != null) {
            jsonObject.put("msg", msg)
        }
        return jsonObject
    }

    /**
     * Removing "hdtJSB" first means each call installs a fresh bridge object under that name.
     */
    override fun injectHDTJSB(view: View?) {
        if (view is WebView) {
            view.removeJavascriptInterface("hdtJSB")

            val injectObject = object {
                // Once the WebView is collected, handle does nothing.
                val viewRef = WeakReference(view)

                // Page script calls this off the UI thread, which is why the WebView call below is
                // posted to the UI thread.
                @JavascriptInterface
                fun handle(requestStr: String) {
                    viewRef.get()?.let { view ->
                        val requestJson = JSONObject(requestStr)
                        val param = requestJson.optJSONObject("params")
                        val method = requestJson.optString("method")
                        val callbackId = requestJson.optString("callbackId")
                        // 更新context里面的属性
                        JsbManager.updateBridgeContextMap(view) { context ->
                            context.requestView = view
                        }

                        // requestView is set before the context is read, so the method sees the
                        // calling WebView.
                        val context = JsbManager.getBridgeContext(view)
                        val methodList = JsbManager.getMethodList()
                        // Methods come from JsbManager, not this service's list. The last one
                        // registered under the name wins, and an unknown name runs nothing and
                        // sends no callback.
                        val lastMethod = methodList.lastOrNull { it.getMethodName() == method }
                        lastMethod?.handle(context, param) {
                            val script = "javascript:${callbackId}(${it})"
                            // The callback runs only when callbackId is a plain or dotted
                            // JavaScript identifier such as "bridge.cb1". Any other value,
                            // including a missing callbackId, sends no script.
                            if (callbackId.matches(Regex("[A-Za-z_\$][\\w\$]*(\\.[A-Za-z_\$][\\w\$]*)*"))) Task.runOnUiThread {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    view.evaluateJavascript(script, null)
                                } else {
                                    view.loadUrl(script)
                                }
                            }
                        }
                    }
                }
            }
            view.addJavascriptInterface(injectObject, "hdtJSB")
        }
    }

    override fun onCreate() {
    }

}
