/*
 * Bridge handler that shows the content param as a toast through ToastManager and then reports
 * success. If showing the toast throws, the exception text goes back as failure code -1.
 */
package com.edu.tutor.middleware.share.bridge

import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsTutorShowToastMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.edu.tutor.guix.toast.ToastManager

class TutorShowToastMethod : AbsTutorShowToastMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: TutorShowToastParamModel,
        callback: CompletionBlock<TutorShowToastResultModel>
    ) {
        try {
            // Success is sent only after show returns without throwing.
            ToastManager.show(params.getContent())
            callback.onSuccess(c_2.a(TutorShowToastResultModel::class))
        } catch (e: Exception) {
            callback.onFailure(-1, e.toString())
        }
    }
}
