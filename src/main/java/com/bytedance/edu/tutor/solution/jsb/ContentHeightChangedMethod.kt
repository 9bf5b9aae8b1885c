/*
 * The handler posts one ContentHeightChanged only when the owner activity is a ModuleHost that
 * returns a solution view model. It converts the bridge params' question index, mental index and
 * content height to Int and leaves searchId null. In every other case nothing is posted. The
 * callback is never invoked in this code.
 */
package com.bytedance.edu.tutor.solution.jsb

import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOnContentHeightChangedMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

/**
 * Bridge handler that forwards web content height changes into the solution view model's
 * contentHeightLiveData.
 */
class ContentHeightChangedMethod : AbsOnContentHeightChangedMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: OnContentHeightChangedParamModel,
        callback: CompletionBlock<OnContentHeightChangedResultModel>
    ) {
        postContentHeight(bridgeContext, params, callback)
    }

    /**
     * postValue lets this run off the main thread. Observers receive the latest value on the main
     * thread, so several quick reports may arrive as one.
     */
    private fun postContentHeight(
        context: BridgeContext,
        params: OnContentHeightChangedParamModel,
        callback: CompletionBlock<OnContentHeightChangedResultModel>
    ) {
        (context.ownerActivity as? ModuleHost)?.getSolutionViewModel()?.contentHeightLiveData?.postValue(
            ContentHeightChanged(
                questionIndex = params.questionIndex.toInt(),
                mentalIndex = params.mentalIndex.toInt(),
                contentHeight = params.contentHeight.toInt()
            )
        )
    }
}
