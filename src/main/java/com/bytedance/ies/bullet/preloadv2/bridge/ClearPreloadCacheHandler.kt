/*
 * Implements the cache-clearing bridge call. handle forwards straight to clearCache, which asks
 * PreloadManager to clear its preload cache and then reports success with an empty result model.
 * No failure callback is sent here, so an exception thrown by PreloadManager propagates out of
 * handle.
 */
package com.bytedance.ies.bullet.preloadv2.bridge

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.utils.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.ies.bullet.preloadv2.manager.PreloadManager

class ClearPreloadCacheHandler : ClearPreloadCacheMethod() {
    override fun handle(
        bridgeContext: BridgeContext,
        model: ClearPreloadCacheParams,
        block: CompletionBlock<ClearPreloadCacheResult>
    ) {
        clearCache(bridgeContext, model, block)
    }

    fun clearCache(
        bridgeContext: BridgeContext,
        params: ClearPreloadCacheParams,
        callback: CompletionBlock<ClearPreloadCacheResult>
    ) {
        // A missing highPriority flag counts as false, the second argument is always true, and the
        // bridge method name is passed as a label.
        PreloadManager.clearCache( params.highPriority ?: false, true, "bullet.clearPreloadCache")
        callback.onSuccess(ModelFactory.createModel(ClearPreloadCacheResult::class))
    }
}
