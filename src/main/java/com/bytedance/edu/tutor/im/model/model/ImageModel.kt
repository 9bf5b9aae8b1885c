package com.bytedance.edu.tutor.im.model.model

import hippo.message.ai_tutor_im.message.kotlin.CardType
import hippo.message.ai_tutor_im.message.kotlin.ImageContent

/**
 * 图片模型
 */
class ImageModel(
    url: String?,
    thumbUrl: String?,
    width: Int?,
    height: Int?
) : BaseCustomMsgModel(
    serverCardType = CardType.Image,
    serverContent = ImageContent(uri = thumbUrl.orEmpty(), url = url.orEmpty(), height = height, width = width, smallSizeImageUrl = thumbUrl)
)
