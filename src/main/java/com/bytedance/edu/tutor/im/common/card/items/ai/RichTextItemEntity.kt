/*
 * Declares the rich-text card entity, whose init registers its text-to-speech setup. Speech reads
 * the content text followed by a full stop. The mount widget's options are read joined by full
 * stops, and the plain content text is set as the content TTS; null text becomes "".
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.OptStatus
import hippo.message.ai_tutor_im.message.kotlin.RichTextContent

/**
 *   文本卡片——流式卡片
 */
class RichTextItemEntity : BaseCardItemEntity<RichTextContent>() {
    init {
        // 配置卡片的特性。
        config {
            configureTTS {
                ttsContent {
                    (content?.text ?: "") + "。"
                }
                ttsMountOpt {
                    // Options whose mount widget is marked DISAPPEAR contribute nothing; a missing
                    // widget or option list also gives "".
                    if (baseCardMsg.mountWidget?.optStatus == OptStatus.DISAPPEAR) {
                        ""
                    } else {
                        baseCardMsg.mountWidget?.options?.joinToString("。") { it.optCont }
                            ?: ""
                    }
                }
            }
            setContentTTS {
                content?.text ?: ""
            }
        }
    }
}
