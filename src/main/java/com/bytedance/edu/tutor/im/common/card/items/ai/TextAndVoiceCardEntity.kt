/*
 * Sets up speech for a text-and-voice card: the spoken content, the spoken mounted options, and
 * the content text.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.OptStatus
import hippo.message.ai_tutor_im.message.kotlin.TextAndVoiceContent

class TextAndVoiceCardEntity : BaseCardItemEntity<TextAndVoiceContent>() {
    init {
        config {
            ttsConfig {
                // speechText is spoken when it is non-empty, otherwise text, followed by "。". For
                // example, a null speechText with the text "Hi" gives "Hi。".
                ttsContent {
                    "${if (content?.speechText.isNullOrEmpty()) content?.text ?: "" else content?.speechText}。"
                }

                ttsMountOpt {
                    // When the status is DISAPPEAR nothing is spoken; otherwise the optCont values
                    // are joined with "。", or the result is empty when there is no widget or
                    // option list.
                    if (baseCardMsg.mountWidget?.optStatus == OptStatus.DISAPPEAR) {
                        ""
                    } else baseCardMsg.mountWidget?.options?.joinToString(separator = "。") {
                        it.optCont
                    } ?: ""
                }
            }
            setContentTTS { content?.text ?: "" }
        }
    }
}
