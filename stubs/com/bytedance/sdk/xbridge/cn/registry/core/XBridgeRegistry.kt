// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): holds the methods the app lists in META-INF/services (and any registered later) by name and hands each call to its method.
package com.bytedance.sdk.xbridge.cn.registry.core

import org.json.JSONObject
import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap

object XBridgeRegistry {
    const val CODE_NOT_FOUND = -2

    /** Starts with the methods the app lists in META-INF/services, the list the framework's build collects. */
    private val methods = ConcurrentHashMap<String, IDLXBridgeMethod>().apply {
        ServiceLoader.load(IDLXBridgeMethod::class.java, IDLXBridgeMethod::class.java.classLoader).forEach { put(it.name, it) }
    }

    fun register(method: IDLXBridgeMethod) {
        methods[method.name] = method
    }

    fun unregister(name: String) {
        methods.remove(name)
    }

    fun find(name: String): IDLXBridgeMethod? = methods[name]

    fun all(): Map<String, IDLXBridgeMethod> = HashMap(methods)

    /** Calls [name] with [params]; [callback] gets the method's result map (code, msg, data). */
    fun call(name: String, params: Map<String, Any?>, context: BridgeContext, callback: (Map<String, Any?>) -> Unit) {
        val method = methods[name]
        // The host's call handler, set in the bridge's global config, is told of each call.
        com.bytedance.sdk.xbridge.cn.c_2.config?.e?.a(com.bytedance.sdk.xbridge.cn.protocol.a.a_2(name, context.containerID, params), context)
        if (method == null) {
            callback(mapOf("code" to CODE_NOT_FOUND, "msg" to "method not found: $name", "data" to emptyMap<String, Any?>()))
            return
        }
        method.handle(context, params, object : IDLXBridgeMethod.Callback {
            override fun invoke(data: Map<String, Any?>) = callback(data)
        })
    }

    /** The same call with JSON as a page sends and reads it. */
    fun call(name: String, params: JSONObject, context: BridgeContext, callback: (JSONObject) -> Unit) =
        call(name, XModels.jsonToMap(params), context) { callback(XModels.toJsonValue(it) as JSONObject) }
}
