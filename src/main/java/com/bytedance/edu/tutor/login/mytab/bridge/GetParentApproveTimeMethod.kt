/*
 * Answers a bridge call with the parent approval time stored in ParentApproveStore, set on a
 * result model that ModelFactory creates.
 */
package com.bytedance.edu.tutor.login.mytab.bridge

import com.bytedance.edu.tutor.login.util.ParentApproveStore
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsGetParentApproveTimeMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.utils.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

class GetParentApproveTimeMethod : AbsGetParentApproveTimeMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: GetParentApproveTimeParamModel,
        callback: CompletionBlock<GetParentApproveTimeResultModel>
    ) {
        // Any throwable while reading the time or building the result is reported as failure code
        // -1 with the exception's text.
        try {
            callback.success(ModelFactory.create(GetParentApproveTimeResultModel::class).apply {
                approveTime = ParentApproveStore.getParentApproveTime()
            })
        } catch (e: Throwable) {
            callback.failure(-1, e.toString())
        }
    }

}
