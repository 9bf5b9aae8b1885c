// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.close): x.close, which asks the host's router depend to close the calling page.
package com.bytedance.sdk.xbridge.cn.close

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.utils.ModelGenerator
import com.bytedance.sdk.xbridge.cn.runtime.depend.DependencyRegistry

class CloseHandler : CloseMethod() {
    override fun handle(bridgeContext: BridgeContext, params: CloseParams, callback: CompletionBlock<CloseResult>) {
        if (DependencyRegistry.routerDepend?.closeView(bridgeContext, null, params.animated) == true) {
            callback.onSuccess(ModelGenerator.genModel(CloseResult::class.java))
        } else {
            callback.onFailure(0, "the page was not closed")
        }
    }
}
