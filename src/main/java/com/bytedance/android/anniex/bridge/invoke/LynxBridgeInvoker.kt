/*
 * Runs named bridge methods for one bid through the Lynx bridge protocol and collects their
 * results by method name. The method table is fetched once from the AbilityService registered for
 * the bid and then reused. Each call is built with empty params and handed to the protocol with a
 * callback that writes into a shared result map.
 */
package com.bytedance.android.anniex.bridge.invoke

import com.bytedance.android.anniex.ability.service.AbilityService
import com.bytedance.android.anniex.prehandle.bridge.context.InvokeBridgeContext
import com.bytedance.ies.bullet.service.base.impl.ServiceCenter
import com.bytedance.sdk.xbridge.cn.platform.lynx.LynxBridgeCall
import com.bytedance.sdk.xbridge.cn.platform.lynx.LynxBridgeProtocol
import com.bytedance.sdk.xbridge.cn.protocol.BridgeCallback
import com.bytedance.sdk.xbridge.cn.protocol.BridgeProtocol
import com.bytedance.sdk.xbridge.cn.protocol.entity.BaseBridgeCall
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.zenlafen.react.bridge.JavaOnlyMap
import com.zenlafen.react.bridge.ReadableMap

class LynxBridgeInvoker(val bid: String) {
    /**
     * 注意不要在外部单独获取methodMap，要防止methodMap出现不同步的情况
     */
    private val methodMapLazy = lazy {
        val abilityService = ServiceCenter.inst().getService(bid, AbilityService::class.java)
        abilityService?.getBridgeMethods(bid)
    }

    private val methodMap: Map<String, IDLXBridgeMethod>? by methodMapLazy
    val bridge: BridgeProtocol<ReadableMap, Any> = LynxBridgeProtocol().also {
        it.setBid(bid)
    }


    /**
     * Names absent from the table are skipped, and a repeated name keeps the last result. The
     * returned map is the same one the callbacks write into, so results delivered after return
     * still appear in it.
     */
    fun callMethods(methodCalls: List<String>): MutableMap<String, Any> {
        val res = mutableMapOf<String, Any>()
        methodCalls.forEach { methodCall ->
            methodMap?.let {
                val method = it[methodCall]
                method?.let { m ->
                    val call = LynxBridgeCall(methodCall, JavaOnlyMap(), "")
                    call.setNamespace(call.getNamespace())
                    val bridgeContext = InvokeBridgeContext(call)
                    bridge.handleCall(call, JavaOnlyMap(), m, bridgeContext, LynxResultCallback(call, res, methodCall))
                }
            }
        }
        return res
    }

    class LynxResultCallback(
        lynxCall: LynxBridgeCall,
        private val result: MutableMap<String, Any>,
        private val methodCall: String
    ): BridgeCallback<Any>(lynxCall as BaseBridgeCall<Any>) {
        override fun onResult(data: Any) {
            result[methodCall] = data
        }
    }
}
