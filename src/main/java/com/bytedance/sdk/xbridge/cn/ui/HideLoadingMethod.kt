/*
 * Hides a loading indicator for the calling bridge context by trying three owners in a fixed
 * order: a lite container, an AnnieX container, then the host's style UI dependency. The first one
 * found handles the call and reports success, so later ones are never asked. If none is found, the
 * callback gets failure code 0.
 */
package com.bytedance.sdk.xbridge.cn.ui

import com.bytedance.android.anniex.container.statusbar.ContainerLookup
import com.bytedance.android.anniex.lite.util.LiteContainerLookup
import com.bytedance.sdk.xbridge.cn.BridgeMethodDescriptor
import com.bytedance.sdk.xbridge.cn.BridgeRegistry
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.factory.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.utils.HostDependUtils

/**
 * 「隐藏加载提示框」
 */

class HideLoadingMethod : HideLoadingBase() {

    override fun handle(bridgeContext: BridgeContext, model: XBaseParamModel, callback: CompletionBlock<*>) {
        // The casts are unchecked, so the model and callback must be the HideLoadingParams and
        // HideLoadingResult types registered in init.
        hideLoading(bridgeContext, model as HideLoadingParams, callback as CompletionBlock<HideLoadingResult>)
    }

    fun hideLoading(bridgeContext: BridgeContext, params: HideLoadingParams, callback: CompletionBlock<HideLoadingResult>) {
        LiteContainerLookup.findLiteContainer(bridgeContext)?.also {
            it.hideLoading()
            callback.onSuccess(ModelFactory.createModelOfClass(HideLoadingResult::class.java))
            // This is a non-local return, allowed because also is inline, so a found lite
            // container ends the whole method here.
            return
        }
        ContainerLookup.findAnnieXContainer(bridgeContext)?.also {
            it.hideLoading()
            callback.onSuccess(ModelFactory.createModelOfClass(HideLoadingResult::class.java))
            return
        }
        HostDependUtils.getHostStyleUIDepend(bridgeContext)?.also {
            // A null return from the host dependency counts as not handled and falls through to
            // the failure below.
            if (null != it.hideLoading(bridgeContext)) {
                callback.onSuccess(ModelFactory.createModel(HideLoadingResult::class))
                return
            }
        }
        callback.onFailure(0)
    }

    init {
        BridgeRegistry.register(javaClass, BridgeMethodDescriptor(HideLoadingParams::class.java, HideLoadingResult::class.java))
    }

    override fun canRunInBackground(): Boolean {
        return false
    }
}
