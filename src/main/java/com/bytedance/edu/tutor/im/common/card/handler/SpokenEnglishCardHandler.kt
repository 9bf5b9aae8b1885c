/*
 * Routes spoken-English card events for card id 1000005 to viewModel.onConversationSettingChanged,
 * rewrapping each one. A voice card becomes a VoiceActionCardMsg that keeps all six fields. A text
 * card becomes a VoiceCardMsg that keeps only the card, content and autoPlay. Other event types,
 * or a null viewModel, produce no call.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.im.common.card.message.SpokenEnglishTextCardMsg
import com.bytedance.edu.tutor.im.common.card.message.SpokenEnglishVoiceCardMsg
import com.bytedance.edu.tutor.im.common.card.message.VoiceActionCardMsg
import com.bytedance.edu.tutor.im.common.card.message.VoiceCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.model.model.BaseModel

class SpokenEnglishCardHandler : BaseCardController() {
    init {
        visibleIds.add(1000005)
    }

    override fun handleEvent(event: BaseModel) {
        when (event) {
            is SpokenEnglishVoiceCardMsg -> {
                viewModel?.onConversationSettingChanged(
                    VoiceActionCardMsg(
                        event.cardMsg,
                        event.content,
                        event.autoPlay,
                        event.showAnswer,
                        event.onComplete,
                        event.loop
                    )
                )
            }

            is SpokenEnglishTextCardMsg -> {
                // showAnswer, onComplete and loop are not part of the text-card wrapper.
                viewModel?.onConversationSettingChanged(
                    VoiceCardMsg(
                        event.cardMsg, event.content, event.autoPlay
                    )
                )
            }
        }

    }

    companion object
}
