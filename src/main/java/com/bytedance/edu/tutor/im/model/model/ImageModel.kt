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
    cardType = CardType.Image,
    cardContent = ImageContent(url = url.orEmpty(), thumbUrl = thumbUrl.orEmpty(), height = height, width = width, fsUnitId = thumbUrl)
)
