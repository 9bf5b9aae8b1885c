package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class MediaDetectionCardEntity(
    uri: String,
    url: String,
    position: Int,
    startTime: Int? = null,
    endTime: Int? = null,
    detectionId: String = "",
    index: Int = 9,
    cardMsg: BaseCardMsg
) :
    IndexedCardModel(index, cardMsg) {
    @JvmField
    val uri: String

    @JvmField
    val url: String

    @JvmField
    val position: Int

    @JvmField
    val startTime: Int?

    @JvmField
    val endTime: Int?

    @JvmField
    val detectionId: String

    init {
        this.uri = uri
        this.url = url
        this.position = position
        this.startTime = startTime
        this.endTime = endTime
        this.detectionId = detectionId
    }
}
