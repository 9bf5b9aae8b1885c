/*
 * Tells the wiki popup's hybrid view that a wiki detail page is ready. notifyWikiDetailReady looks
 * up the view registered as "hybrid_popup_wiki" in the bridge context. If it finds one, it passes
 * the container URL, the ready flag and the wiki id to that view as changed extras. When no such
 * view exists, it only logs the start.
 */
package com.edu.tutor.business.hybrid.jsb

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsWikiDetailReadyMethodIDL
import com.bytedance.foundation.util.collection.ParamMaps
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

class WikiDetailReadyMethod: AbsWikiDetailReadyMethodIDL() {
    companion object {
        private const val TAG = "wikiHybridFragment"
    }

    override fun handle(
        bridgeContext: BridgeContext,
        params: WikiDetailReadyParamModel,
        callback: CompletionBlock<WikiDetailReadyResultModel>
    ) {
        notifyWikiDetailReady(bridgeContext, params, callback)
    }

    fun notifyWikiDetailReady(
        bridgeContext: BridgeContext,
        params: WikiDetailReadyParamModel,
        callback: CompletionBlock<WikiDetailReadyResultModel>
    ) {
        Logger2.debug(TAG, "wikiDetailReady begin")
        // The lookup key has to match the name the popup view was registered under, or the extras
        // update is skipped.
        val view = bridgeContext.getHybridView("hybrid_popup_wiki")
        if (view != null) {
            Logger2.debug(TAG, "wikiDetailReady: $view" + "//url:" + bridgeContext.getContainer().getUrl() + "//wiki_id:" + params.wikiID)
            view.onExtrasChanged(ParamMaps.of("url" to bridgeContext.getContainer().getUrl(), "ready" to params.ready, "wiki_id" to params.wikiID))
        }
    }
}
