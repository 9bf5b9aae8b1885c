/*
 * Sets up speech for spoken-English practice cards: the card text always, plus one corpus sentence
 * when the card extension reports type "1".
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.common.card.context.getSpokenEnglishType
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.SpokenEnglishPracticingContent

class SpokenEnglishCardItem : BaseCardItemEntity<SpokenEnglishPracticingContent>() {
    init {
        config {
            configureTTS {
                ttsContent {
                    content?.content ?: ""
                }
                ttsInsideOpt {
                    if (baseCardMsg.cardExt?.getSpokenEnglishType() == "1") {
                        // Takes the first non-null english entry; an empty or absent corpus gives
                        // "".
                        content?.corpus?.map {
                            it.english
                        }?.let { it.filterNotNull() }?.takeIf{it.isNotEmpty()}?.get(0) ?: ""
                    } else {
                        ""
                    }
                }
                // Whole speech is content then inside option, each "" when unset; for example,
                // "Say:" and "Hello" give "Say:Hello".
                wholeTTS {
                    "${contentTTS?.invoke() ?: ""}${insideOptTTS?.invoke() ?: ""}"
                }
            }
            setContentTTS {
                content?.content ?: ""
            }
        }
    }
}
