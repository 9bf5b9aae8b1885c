/*
 * Handles the bridge call that opens the voice input panel. It builds a VoiceEditInputDialog from
 * the request's initial text and placeholder, wires in AsrPanelInputCallback for results and
 * AsrPanelTeaTracker for click tracking, then shows it behind a permission check. The reply only
 * confirms that the panel was opened, and the dictated text reaches the page later as an
 * AsrPanelCloseJSBEvent.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.voice.dialog.VoiceEditInputDialog
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenAsrPanelMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock

class OpenAsrPanelMethod : AbsOpenAsrPanelMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: OpenAsrPanelParamModel,
        callback: CompletionBlock<OpenAsrPanelResultModel>
    ) {
        openAsrPanel(bridgeContext, params, callback)
    }

    fun openAsrPanel(
        bridgeContext: BridgeContext,
        params: OpenAsrPanelParamModel,
        callback: CompletionBlock<OpenAsrPanelResultModel>
    ) {
        try {
            // A missing owner activity throws here, and the catch answers the caller with code -1.
            val activity = bridgeContext.ownerActivity!!
            val initialText = params.initialText ?: ""
            val placeholder = params.placeholder ?: ""

            VoiceEditInputDialog(activity, initialText, placeholder).apply {
                setCallBack(AsrPanelInputCallback())
                voiceInputTracker = AsrPanelTeaTracker(
                    params, bridgeContext
                )
            }.showWithPermission()
            callback.a(c_2.a(OpenAsrPanelResultModel::class).apply {
                errCode = 0
            })
        } catch (e: Throwable) {
            callback.a(-1, e.toString())
        }
    }
}
