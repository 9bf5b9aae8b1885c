/*
 * Runs named bridge methods for one bid through the web bridge protocol and returns each
 * JSONObject result keyed by method name. It works like the Lynx invoker: a lazily fetched method
 * table, calls built with empty JSON params, and a callback that fills the shared result map.
 */
package com.bytedance.android.anniex.bridge.invoke

import com.bytedance.android.anniex.ability.service.AbilityService
import com.bytedance.android.anniex.prehandle.bridge.context.InvokeBridgeContext
import com.bytedance.ies.bullet.service.base.impl.ServiceCenter
import com.bytedance.sdk.xbridge.cn.platform.web.WebBridgeCall
import com.bytedance.sdk.xbridge.cn.platform.web.WebBridgeProtocol
import com.bytedance.sdk.xbridge.cn.protocol.BridgeCallback
import com.bytedance.sdk.xbridge.cn.protocol.BridgeProtocol
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import org.json.JSONObject

class WebBridgeInvoker(val bid: String) {

    /**
     * 注意不要在外部单独获取methodMap，要防止methodMap出现不同步的情况
     */
    private val methodMapLazy = lazy {
        val abilityService = ServiceCenter.inst().getService(bid, AbilityService::class.java)
        abilityService?.getBridgeMethods(bid)
    }
    private val methodMap: Map<String, IDLXBridgeMethod>? by methodMapLazy
    val bridge: BridgeProtocol<JSONObject, JSONObject> = WebBridgeProtocol()

    /**
     * If no method table was found, every name is skipped and an empty map is returned. For
     * example, for ["a", "b"] with only "a" registered, at most "a" gets an entry.
     */
    fun callMethods(methodCalls: List<String>): MutableMap<String, JSONObject> {
        val res = mutableMapOf<String, JSONObject>()
        methodCalls.forEach { methodCall ->
            methodMap?.let {
                val method = it[methodCall]
                method?.let { m ->
                    val call = WebBridgeCall(methodCall, JSONObject(), "")
                    call.setNamespace(call.getNamespace())
                    val bridgeContext = InvokeBridgeContext(call)
                    bridge.handleCall(call, JSONObject(), m, bridgeContext, WebResultCallback(call, res, methodCall))
                }
            }
        }
        return res
    }

    /**
     * Stores the result under its method name, so a second result for the same name replaces the
     * first.
     */
    class WebResultCallback(
        webCall: WebBridgeCall,
        private val result: MutableMap<String, JSONObject>,
        private val methodCall: String
    ) : BridgeCallback<JSONObject>(webCall) {
        override fun onResult(data: JSONObject) {
            result[methodCall] = data
        }
    }
}
