/*
 * Entity for select cards whose init registers text-to-speech builders for the body text, the
 * mounted widget's options and the in-card buttons. Each builder reads the current content and
 * message when invoked, and option lists are joined with "。".
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.OptStatus
import hippo.message.ai_tutor_im.message.kotlin.AfterClickType
import hippo.message.ai_tutor_im.message.kotlin.SelectContent

class SelectCardItem  : BaseCardItemEntity<SelectContent>() {

    init {
        config {
            configureTTS {
                ttsContent {
                    "${content?.text}。"
                }
                ttsMountOpt {
                    // Mounted options are read as empty once the widget's status is DISAPPEAR.
                    if (baseCardMsg.mountWidget?.optStatus == OptStatus.DISAPPEAR) {
                        ""
                    } else {
                        baseCardMsg.mountWidget?.options?.joinToString("。") {
                            it.optCont
                        } ?: ""
                    }
                }
                ttsInsideOpt {
                    // chosen options that disappear after the click are not read out
                    if (content?.buttons?.firstOrNull { it.hasChoosen } != null && content?.buttons?.lastOrNull()?.afterClickType == AfterClickType.Disapper.value) {
                        ""
                    } else if (content?.buttons.isNullOrEmpty()) {
                        ""
                    } else {
                        content?.buttons?.joinToString(separator = "。") {
                            it.optCont
                        } ?: ""

                    }
                }
                // The whole text is body plus inside options; mounted options are not included,
                // and a missing builder or result adds nothing.
                wholeTTS {
                    "${contentTTS?.invoke() ?: ""}${insideOptTTS?.invoke() ?: ""}"
                }
            }
            setOptionsTTS {
                // Gives null when content or its buttons are null, unlike the other builders,
                // which fall back to an empty string.
                content?.buttons?.map { it.optCont }
            }

            setContentTTS {
                content?.text ?: ""
            }
        }
    }


}
