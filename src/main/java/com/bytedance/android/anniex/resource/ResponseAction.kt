/*
 * Routes a fetched response either to the loader's normal template handling or, under SSR, to
 * loadFallback, which alone also receives forceReload.
 */
package com.bytedance.android.anniex.resource

import com.bytedance.android.anniex.model.TemplateParams
import com.bytedance.forest.model.p
import com.bytedance.forest.postprocessor.e
import com.zenlafen.tasm.LynxLoadMode

internal class ResponseAction(
    private val ssrEnabled: Boolean,
    private val loader: TemplateLoader,
    private val params: TemplateParams,
    private val loadMode: LynxLoadMode,
    private val listener: LoadListener,
    private val keepCache: Boolean,
    private val forceReload: Boolean
) : (p) -> Unit {

    override fun invoke(resp: p) {
        // With ssrEnabled false the response always goes to onTemplateResponse; with it true, only
        // an e instance or a response whose q_3 is true does.
        if (!ssrEnabled || resp is e || resp.q_3) {
            loader.onTemplateResponse(resp, params, loadMode, listener, keepCache)
        } else {
            loader.loadFallback(
                params,
                loadMode,
                listener,
                keepCache,
                forceReload
            )
        }
    }
}
