/*
 * Handles the bridge call that shows a task toast. It displays the first content string, or a
 * fixed fallback message, and then reports code 1 through the completion block. Any exception
 * thrown on the way is reported as failure code -1 with the exception's text.
 */
package com.bytedance.edu.tutor.solution.jsb

import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsShowTaskToastMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.edu.tutor.guix.toast.ToastManager

class ShowTaskToastMethod : AbsShowTaskToastMethodIDL() {
    override fun handle(bridgeContext: com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext, xBaseParamModel: ShowTaskToastParamModel, completionBlock: CompletionBlock<ShowTaskToastResultModel>) {
        showTaskToast(bridgeContext, xBaseParamModel as ShowTaskToastParamModel, completionBlock)
    }

    fun showTaskToast(bridgeContext: com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext, params: ShowTaskToastParamModel, callback: CompletionBlock<ShowTaskToastResultModel>) {
        try {
            // getOrElse(0) uses the fallback only when the list has no element at index 0.
            val toastStr = params.content.getOrElse(0) { "提交成功，感谢反馈" }
            ToastManager.show(toastStr)

            val resultModel = c_2.a(ShowTaskToastResultModel::class).apply {
                code = 1
            }
            callback.onSuccess(resultModel)
        } catch (e: Exception) {
            // Catching here means a toast or model error reaches the caller as a failure instead
            // of propagating.
            callback.onFailure(-1, e.toString())
        }
    }
}
