/*
 * Passes a page's stay-time context from the web page to its hosting activity and answers success.
 * updateStayPageContext gives the page name, enter-from, sub-page name and common params to
 * sendEvent when the owner activity is a HybridContainerHost. Otherwise the event is silently
 * dropped, but the log line and the success reply still run.
 */
package com.edu.tutor.business.hybrid.jsb

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsUpdateStayPageContextMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.utils.createModel
import com.edu.tutor.business.hybrid.xbridge.inner.HybridContainerHost

/**
 *
 * @Description: 传递监听上报页面停留事件参数
 */
class UpdateStayPageContextMethod : AbsUpdateStayPageContextMethodIDL() {

    override fun handle(bridgeContext: BridgeContext, params: UpdateStayPageContextParamModel, callback: CompletionBlock<UpdateStayPageContextResultModel>) {
        updateStayPageContext(bridgeContext, params, callback)
    }

    fun updateStayPageContext(
        bridgeContext: BridgeContext,
        params: UpdateStayPageContextParamModel, callback: CompletionBlock<UpdateStayPageContextResultModel>
    ) {
        (bridgeContext.getOwnerActivity() as? HybridContainerHost)?.sendEvent(params.getPageName(), params.getEnterFrom(),params.getSubPageName(), params.getCommonParams())
        Logger2.info("HybridStayPage", "${params.getPageName()}:${params.getSubPageName()}")
        // The reply is an empty model built by createModel, so the caller only learns that the
        // call finished.
        callback.onSuccess(createModel(UpdateStayPageContextResultModel::class))
    }

}
