/*
 * Intercepts JSON bridge calls and answers them from results PreHandleManager already holds
 * instead of running the method. Availability is decided by method name and page url, and the
 * stored result is looked up by container ID and method name.
 */
package com.bytedance.android.anniex.bridge.json

import com.bytedance.android.anniex.prehandle.manager.PreHandleManager
import com.bytedance.sdk.xbridge.cn.protocol.BridgeCallback
import com.bytedance.sdk.xbridge.cn.protocol.BridgeInterceptor
import com.bytedance.sdk.xbridge.cn.protocol.entity.BaseBridgeCall
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import org.json.JSONObject

class PreHandleJsonBridge: BridgeInterceptor<JSONObject, JSONObject> {

    override fun isAvailable(bridgeContext: BridgeContext): Boolean {
        return PreHandleManager.checkAvailable(bridgeContext.call.methodName,bridgeContext.call.url)
    }

    override fun handle(
        call: BaseBridgeCall<JSONObject>,
        bridgeContext: BridgeContext,
        bridge: IDLXBridgeMethod,
        callback: BridgeCallback<JSONObject>?
    ): Boolean {
        // With no stored result it returns false without touching the callback. A stored value
        // that is not a JSONObject throws on the cast.
        val res = PreHandleManager.getResult(bridgeContext.containerID, call.methodName) ?: return false
        callback?.sendResult(res as JSONObject)
        return true
    }
}
