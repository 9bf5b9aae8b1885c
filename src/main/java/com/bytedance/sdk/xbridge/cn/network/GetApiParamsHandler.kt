/*
 * Answers the x.getAPIParams bridge call with the parameter map that the host network dependency
 * supplies. Each construction registers the class with BridgeRegistry, together with its param and
 * result model types. handle passes straight to fetchApiParams, which builds a result model, fills
 * apiParams and hands it to the completion block.
 */
package com.bytedance.sdk.xbridge.cn.network

import com.bytedance.sdk.xbridge.cn.BridgeRegistry
import com.bytedance.sdk.xbridge.cn.BridgeMethodDescriptor
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.factory.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.runtime.depend.DependencyRegistry
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostNetworkDepend

/** Returns the API params provided by the host network dependency.
 */
class GetApiParamsHandler : GetApiParamsMethod(){

    init {
        BridgeRegistry.register(this::class.java, BridgeMethodDescriptor(GetApiParamsParams::class.java, GetApiParamsResult::class.java))
    }

    override fun handle(bridgeContext: BridgeContext, paramModel: GetApiParamsParams, block: CompletionBlock<GetApiParamsResult>) {
        fetchApiParams(bridgeContext, paramModel as GetApiParamsParams, block)
    }

    /**
     * A custom getter with no backing field, so DependencyRegistry is queried on every read and a
     * dependency registered after construction is still picked up.
     */
    private val networkDepend: IHostNetworkDepend?
        get() = DependencyRegistry.hostNetworkDepend()

    /**
     * Implement method of [GetApiParamsMethod]
     */
    fun fetchApiParams(context: BridgeContext, params: GetApiParamsParams, callback: CompletionBlock<GetApiParamsResult>) {
        val result = ModelFactory.create(GetApiParamsResult::class)
        // If networkDepend is null, or its call yields null, an empty map is used, so the required
        // apiParams field is always set.
        val apiParamsMap = networkDepend?.getAPIParams() ?: mutableMapOf()
        result.apiParams = apiParamsMap
        callback.finish(result)
    }

}
