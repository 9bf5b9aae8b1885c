package com.bytedance.edu.tutor.im.model.model

import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.ImageContent
import hippo.message.ai_tutor_im.message.kotlin.TextAndImageContent

/**
 * textContent may be null and becomes the text. The images are passed in as given.
 */
class TextAndImageModel(imageContents: List<ImageContent>, textContent: String?) : BaseCustomMsgModel(
    serverCardType = CardType.TextAndImage,
    serverContent = TextAndImageContent(text = textContent, images = imageContents)
)
