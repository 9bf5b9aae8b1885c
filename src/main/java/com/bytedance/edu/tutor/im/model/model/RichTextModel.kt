/*
 * Wraps a plain string as a custom message model of card type RichText, passing it into
 * RichTextContent.
 */
package com.bytedance.edu.tutor.im.model.model

import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.RichTextContent

class RichTextModel(textContent: String) : BaseCustomMsgModel(
    serverCardType = CardType.RichText,
    serverContent = RichTextContent(textContent)
)
