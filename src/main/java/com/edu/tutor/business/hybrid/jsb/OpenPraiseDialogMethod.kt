/*
 * Handles the bridge request to open the praise dialog for a writing page. It asks
 * TutorPraiseDialogManager to show the dialog with the essay-writing scene and the writing dialog
 * type.
 */
package com.edu.tutor.business.hybrid.jsb

import com.bytedance.edu.tutor.praisedialog.TutorPraiseDialogManager
import com.bytedance.edu.tutor.praisedialog.PraiseDialogType
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenPraiseDialogMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import hippo.api.turing.user_popup.kotlin.PopupScene

class OpenPraiseDialogMethod : AbsOpenPraiseDialogMethodIDL() {
    override fun handle(bridgeContext: BridgeContext, params: OpenPraiseDialogParamModel, callback: CompletionBlock<OpenPraiseDialogResultModel>) {
        handleOpenPraiseDialog(bridgeContext, params, callback)
    }

    fun handleOpenPraiseDialog(bridge: BridgeContext, params: OpenPraiseDialogParamModel, callback: CompletionBlock<OpenPraiseDialogResultModel>) {
        TutorPraiseDialogManager.run {
            // The dialog is attempted only when the manager's preconditions pass; otherwise
            // nothing happens.
            if(checkPreconditions()) {
                tryShowDialog(params.pageName, PopupScene.ESSAY_WRITING, PraiseDialogType.WRITING)
            }
        }
    }
}
