/*
 * Sets up text-to-speech for mixed-media cards: spoken content comes from the first Text media,
 * and mount options are read unless their status is DISAPPEAR.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.OptStatus
import hippo.message.ai_tutor_im.message.kotlin.MediaMixContent
import hippo.message.ai_tutor_im.message.kotlin.MediaType

class MediaMixCardItem : BaseCardItemEntity<MediaMixContent>() {
    init {
        config {
            configureTTS {
                ttsContent {
                    buildString {
                        // Text "Hi" gives "Hi。", and no Text media gives just "。".
                        append(content?.medias?.firstOrNull{it.mediaType == MediaType.Text.value}?.text?.text ?: "")
                        append('。')
                    }
                }
                ttsMountOpt {
                    // Options "A" and "B" read as "A。B"; a DISAPPEAR status, or a missing option
                    // list, yields "".
                    if (baseCardMsg.mountWidget?.optStatus != OptStatus.DISAPPEAR){
                        baseCardMsg.mountWidget?.options?.joinToString("。") {
                            it.optCont
                        } ?: ""
                    }else{
                        ""
                    }
                }
            }
            // Content TTS is the same text without the trailing mark, and "" when absent.
            setContentTTS {
                content?.medias?.firstOrNull{it.mediaType == MediaType.Text.value}?.text?.text ?: ""
            }
        }
    }
}
