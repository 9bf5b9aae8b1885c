/*
 * Handles the prefetch bridge call by passing a Runnable that prefetches the parsed schema to
 * Prefetcher.execute, then reporting an empty success result.
 */
package com.bytedance.ies.bullet.prefetch2

import android.net.Uri
import com.bytedance.ies.bullet.prefetch.Prefetcher
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.utils.ModelFactory

class PrefetchMethodImpl : PrefetchMethod() {

    override fun handle(bridgeContext: BridgeContext, model: PrefetchParams, callback: CompletionBlock<PrefetchResult>) {
        runPrefetch(bridgeContext, model, callback)
    }

    /**
     * The callback is invoked after Prefetcher.execute returns, not from inside the Runnable, so
     * the success result carries no outcome of the prefetch itself.
     */
    fun runPrefetch(bridgeContext: BridgeContext, params: PrefetchParams, callback: CompletionBlock<PrefetchResult>) =
            Prefetcher.execute(Runnable {
                with(params) {
                    Uri.parse(schema).also {
                        // apply returns bid itself, so the elvis branch runs only when bid is
                        // null. For example, bid "x" calls prefetch(uri, null, "x"), while a null
                        // bid calls prefetch(uri).
                        bid?.apply { Prefetcher.prefetch(it, null, this) }
                                ?: Prefetcher.prefetch(it)
                    }
                }
            }).also {
                val result = ModelFactory.createModel(PrefetchResult::class)
                callback.onSuccess(result)
            }

}
