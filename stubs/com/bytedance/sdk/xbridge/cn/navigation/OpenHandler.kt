// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.navigation): x.open, which opens the page's schema through the host's router depend and, with replace, then closes the calling page.
package com.bytedance.sdk.xbridge.cn.navigation

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.utils.ModelGenerator
import com.bytedance.sdk.xbridge.cn.runtime.depend.DependencyRegistry

class OpenHandler : OpenBridgeMethod() {
    override fun handle(bridgeContext: BridgeContext, params: OpenParams, callback: CompletionBlock<OpenResult>) {
        val router = DependencyRegistry.routerDepend ?: return callback.onFailure(0, "the host has no router")
        if (!router.openSchema(bridgeContext, params.schema, params.extra, bridgeContext.ownerActivity)) {
            return callback.onFailure(0, "no route opens ${params.schema}")
        }
        if (params.replace) router.closeView(bridgeContext, null, false)
        callback.onSuccess(ModelGenerator.genModel(OpenResult::class.java))
    }
}
