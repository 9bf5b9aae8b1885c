/*
 * Answers the x.getGeckoInfo bridge call by passing the access key and channel to the gecko
 * dependency taken from DependencyRegistry. The dependency's onResult callback is mapped into a
 * result model and delivered as success. When the service lookup yields null, the call fails at
 * once with code 0.
 */
package com.bytedance.sdk.xbridge.cn.methods

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.utils.createXModel
import com.bytedance.sdk.xbridge.cn.runtime.depend.DependencyRegistry
import com.bytedance.sdk.xbridge.cn.runtime.depend.GeckoDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.GeckoInfo
import com.bytedance.sdk.xbridge.cn.runtime.depend.GeckoInfoCallback

class GetGeckoInfoImpl : GetGeckoInfoMethod() {

    private fun getGeckoService(): GeckoDepend? {
        return DependencyRegistry.getGeckoDepend()
    }

    override fun handle(bridgeContext: BridgeContext,
                        params: GetGeckoInfoParams,
                        callback: CompletionBlock<GetGeckoInfoResult>) {
        val channel = params.channel
        val accessKey = params.accessKey
        // a null result means no gecko dependency is available
        if (null == getGeckoService()?.getGeckoInfo(accessKey, channel, object : GeckoInfoCallback {
            override fun onResult(result: GeckoInfo) {
                callback.onSuccess(createXModel(GetGeckoInfoResult::class).apply {
                    needUpdate = result.needUpdate
                    // totalSize and version are written only when the dependency supplies them, so
                    // missing values stay unset in the result instead of being assigned null.
                    result.totalSize?.let { totalSize = it }
                    result.version?.let { version = it }
                })

            }
        })) {
            callback.onFailure(0, "getGeckoInfo ability is not implemented")
        }
    }
}
