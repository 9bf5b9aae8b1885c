/*
 * Reacts to a media-detection card by sending the detected image back into the conversation as an
 * image message; all other event types are ignored.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.im.common.card.items.ai.MediaDetectionCardEntity
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.im.model.model.ImageModel

class AIIntentCardHandler : BaseCardController() {
    init {
        visibleIds.add(9)
    }

    override fun handleEvent(event: BaseModel) {
        if (event is MediaDetectionCardEntity) {
            // The ext map carries the business params as JSON (empty if absent), the intent and
            // the detection id. A version-code entry is then added before sending.
            val ext = mutableMapOf(
                "a:biz_param" to (viewModel?.bizParams?.toJson() ?: ""),
                "a:intend" to "${event.intend}",
                "a:detection_id" to event.detectionId
            )
            ext.addVersionCodeParam()
            // The image keeps the event's uri, url, width and height. Sending happens in the
            // callback after the async conversion completes.
            viewModel?.msgUtil?.convertCustomMsgToIMMsgAsync(
                conversationId = viewModel?.conversationId ?: "",
                customMsg =  ImageModel(
                    event.uri,
                    event.url,
                    event.width,
                    event.height
                ),
                extra = ext
            ) { it.sendMessage() }
        }
    }
}
