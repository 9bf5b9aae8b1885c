/*
 * Handles the bridge call that opens the wrong-question tag editing panel. handle passes its
 * arguments to openEditTagsDialog, which asks WrongQuestionLabelManager for the label config of
 * the edit-tags scene. On success, an OpenEditTagsDialogSuccessCallback opens the panel from the
 * call's parameters; on error, the shared NoOpCallback ignores the failure. Edits made in any
 * panel this instance opens are reported to the one TagEditCallback it holds.
 */
package com.bytedance.edu.tutor.solution.jsb

import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelManager
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenEditTagsDialogMethodIDL
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelScene

class OpenEditTagsDialogMethod: AbsOpenEditTagsDialogMethodIDL() {
    /**
     * Created once per instance and read by every success callback, so all panels opened through
     * this method report to the same listener.
     */
    val tagEditCallback: TagEditCallback

    init {
        MethodCollector.i(9404)
        tagEditCallback = TagEditCallback()
        MethodCollector.o(9404)
    }

    override fun handle(bridgeContext: BridgeContext, xBaseParamModel: OpenEditTagsDialogParamModel, completionBlock: CompletionBlock<OpenEditTagsDialogResultModel>) {
        MethodCollector.i(9600)
        openEditTagsDialog(bridgeContext, xBaseParamModel as OpenEditTagsDialogParamModel, completionBlock)
        MethodCollector.o(9600)
    }

    fun openEditTagsDialog(bridgeContext: BridgeContext, params: OpenEditTagsDialogParamModel, callback: CompletionBlock<OpenEditTagsDialogResultModel>) {
        MethodCollector.i(9501)
        ALog.i("openEditTagsDialog", "handle")
        // The panel opens only after the config request succeeds, inside the onSuccess callback.
        WrongQuestionLabelManager.requestLabelConfig(
            scene = WrongQuestionTagPanelScene.WrongQuestionEditTags,
            onSuccess = OpenEditTagsDialogSuccessCallback(params, this),
            onError = NoOpCallback.instance
        )
        MethodCollector.o(9501)
    }
}
