/*
 * A card item for spoken text-and-voice content. Both its TTS config and its content TTS read the
 * content's text and use an empty string while content is null.
 */
package com.bytedance.edu.tutor.im.common.card.items.user

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishTextAndVoiceContent

class UserComplexTextSpeechItemEntity : BaseCardItemEntity<SpokenEnglishTextAndVoiceContent>() {

    init {
        config {
            ttsConfig {
                ttsContent { content?.text ?: "" }
            }
            setContentTTS { content?.text ?: "" }
        }
    }
}
