// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.ui): x.showToast, which hands the page's toast to the host's UI depend and fails when the host does not handle it.
package com.bytedance.sdk.xbridge.cn.ui

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.utils.ModelGenerator
import com.bytedance.sdk.xbridge.cn.runtime.depend.DependencyRegistry
import com.bytedance.sdk.xbridge.cn.runtime.depend.ToastBuilder

class ShowToastHandler : ShowToastMethod() {
    override fun handle(bridgeContext: BridgeContext, params: ShowToastParams, callback: CompletionBlock<ShowToastResult>) {
        if (DependencyRegistry.styleUIDepend?.showToast(ToastBuilder(params.message, params.customIcon)) != null) {
            callback.onSuccess(ModelGenerator.genModel(ShowToastResult::class.java))
        } else {
            callback.onFailure(0, "showToast is not handled by the host")
        }
    }
}
