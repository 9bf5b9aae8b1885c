/*
 * Implements the preload bridge call. It resolves a bid, then starts preloading through
 * PreloadManager from either a schema string or a config map, and reports success once the request
 * has been handed over. Any exception raised while resolving the bid or building and submitting
 * the request becomes a failure callback with code -1 and the exception text.
 */
package com.bytedance.ies.bullet.preloadv2.bridge

import com.bytedance.ies.bullet.core.container.IBulletContainer
import com.bytedance.ies.bullet.preloadv2.PreloadConfig
import com.bytedance.ies.bullet.preloadv2.manager.PreloadManager
import com.bytedance.ies.bullet.service.context.BulletServiceContext
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.utils.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import org.json.JSONObject

class PreloadResourceHandler : PreloadResourceMethod() {
    override fun handle(
        bridgeContext: BridgeContext,
        model: PreloadResourceParams,
        block: CompletionBlock<PreloadResourceResult>
    ) {
        preloadResource(bridgeContext, model, block)
    }

    fun preloadResource(
        bridgeContext: BridgeContext,
        params: PreloadResourceParams,
        callback: CompletionBlock<PreloadResourceResult>
    ) {
        try {
            val paramBid = params.bid
            // A null or empty bid falls back to the bid of the calling container's context, and to
            // "default_bid" when no container service or context is found.
            val bid = if (paramBid.isNullOrEmpty()) {
                val container = BulletServiceContext.getContext(bridgeContext.containerID)
                    .getService(IBulletContainer::class.java)
                val bulletSession = container?.bulletContext
                bulletSession?.bid ?: "default_bid"
            } else {
                paramBid
            }
            val schema = params.schema
            //schema优先级大于config，如果schema存在，就走schema的方式
            if (!schema.isNullOrEmpty()) {
                PreloadManager.preloadSchema(schema, bid)
            } else {
                val config = params.config
                // With neither a schema nor a config, nothing is preloaded, but success is still
                // reported.
                if (config != null) {
                    PreloadManager.preloadConfig(PreloadConfig(JSONObject(config)), bid)
                }
            }
            callback.onSuccess(ModelFactory.createModel(PreloadResourceResult::class))
        } catch (e: Exception) {
            callback.onFailure(-1, e.toString())
        }
    }
}
