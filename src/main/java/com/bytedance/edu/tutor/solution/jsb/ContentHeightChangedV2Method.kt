/*
 * Each report is first logged at error level with its searchId and height. It is then posted as a
 * ContentHeightChangedV2 when the owner activity is a ModuleHost that supplies a solution view
 * model. Otherwise the report is dropped after logging. Reports go to a separate LiveData from the
 * index-keyed ones, so observers of each stream see only their own kind. The callback passed in is
 * not called here.
 */
package com.bytedance.edu.tutor.solution.jsb

import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOnContentHeightChangedV2MethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.ss.android.agilelogger.ALog

/**
 * Bridge handler for searchId-keyed height changes. It feeds contentHeightV2LiveData rather than
 * contentHeightLiveData.
 */
class ContentHeightChangedV2Method : AbsOnContentHeightChangedV2MethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: OnContentHeightChangedV2ParamModel,
        callback: CompletionBlock<OnContentHeightChangedV2ResultModel>
    ) {
        postContentHeightV2(bridgeContext, params, callback)
    }

    /**
     * contentHeight is narrowed with toInt before posting, while searchId is passed through
     * unchanged.
     */
    private fun postContentHeightV2(
        context: BridgeContext,
        params: OnContentHeightChangedV2ParamModel,
        callback: CompletionBlock<OnContentHeightChangedV2ResultModel>
    ) {
        // The log line comes before the ModuleHost check, so reports that cannot be delivered
        // still appear in the log.
        ALog.e("OnContentHeightChangedV2MethodIDL","searchId:${params.searchId} contentHeight:${params.contentHeight}")
        (context.ownerActivity as? ModuleHost)?.getSolutionViewModel()?.contentHeightV2LiveData?.postValue(
            ContentHeightChangedV2(
                searchId = params.searchId,
                contentHeight = params.contentHeight.toInt()
            )
        )
    }
}
