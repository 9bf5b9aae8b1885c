/*
 * Turns recognised OCR text into a replaceable text message, processes it as camera OCR input and
 * passes the result to the view model, if one is present.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.im.common.message.ReplaceableTextMessage
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.voice.input.TutorInputContainer

class OcrResultCallback(private val chat: ChatTabMessagePanelContainer) : (String) -> Unit {
    override fun invoke(ocrStr: String) {
        // The photo search scheme model and params are both cleared before the text is processed.
        PhotoSearchSchemeModel.setSchemeModel(null)
        PhotoSearchSchemeModel.setSchemeParams(null)
        chat.viewModel?.onConversationSettingChanged(
            chat.processInputEvent(ReplaceableTextMessage(ocrStr), TutorInputContainer.InputWay.CameraOcr)
        )
    }
}
