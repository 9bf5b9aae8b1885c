/*
 * Forwards page scroll updates from the web page to the hosting hybrid container as integer
 * offsets plus a reached-bottom flag.
 */
package com.edu.tutor.business.hybrid.jsb

import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOnPageScrollChangeMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

class PageScrollChangeMethod : AbsOnPageScrollChangeMethodIDL() {
    override fun handle(bridgeContext: BridgeContext, params: OnPageScrollChangeParamModel, callback: CompletionBlock<OnPageScrollChangeResultModel>) {
        handleScrollChange(bridgeContext, params, callback)
    }

    fun handleScrollChange(bridge: BridgeContext, params: OnPageScrollChangeParamModel, callback: CompletionBlock<OnPageScrollChangeResultModel>) {
        // Called without a popup id, getHybridView finds the container only through the web view's
        // parent, so an unresolved container silently drops the update.
        bridge.getHybridView()?.onLayoutChanged(
            params.scrollX.toInt(),
            params.scrollY.toInt(),
            params.isBottom
        )
    }
}
