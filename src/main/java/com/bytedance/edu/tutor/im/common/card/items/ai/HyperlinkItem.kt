/*
 * Sets what text-to-speech reads for hyperlink cards: the link text, and then any mount-widget
 * option texts unless that widget's status is DISAPPEAR.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.OptStatus
import hippo.message.ai_tutor_im.message.kotlin.HyperlinkContent

class HyperlinkItem : BaseCardItemEntity<HyperlinkContent>() {
    init {
        config {
            configureTTS {
                ttsContent {
                    "${content?.text ?: ""}。"
                }
                ttsMountOpt {
                    // A missing widget or options list yields an empty string, and options are
                    // joined by the same full stop that is appended to the text.
                    if (baseCardMsg.mountWidget?.optStatus == OptStatus.DISAPPEAR) ""
                    else baseCardMsg.mountWidget?.options?.joinToString("。") { it.optCont } ?: ""
                }
            }
            setContentTTS {
                content?.text ?: ""
            }
        }
    }
}
