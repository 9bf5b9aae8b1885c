/*
 * Holds the data for a media detection card: each constructor argument is copied into a public
 * @JvmField field in the init block, while index (default 9) and cardMsg go to IndexedCardModel.
 * Optional arguments default to null for the times, empty for detectionId and zero for width,
 * height and intend.
 */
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
    cardMsg: BaseCardMsg,
    width: Int = 0,
    height: Int = 0,
    intend: Int = 0
) :
    IndexedCardModel(index, cardMsg) {
    @JvmField
    val uri: String

    @JvmField
    val url: String

    @JvmField
    val position: Int

    /**
     * Both times stay null unless the caller passes them.
     */
    @JvmField
    val startTime: Int?

    @JvmField
    val endTime: Int?

    @JvmField
    val detectionId: String

    /** Size of the photo a search returned, and the dialogue intention it was taken for. */
    @JvmField
    val width: Int

    @JvmField
    val height: Int

    @JvmField
    val intend: Int

    /**
     * Each parameter is assigned here, once, to the field of the same name.
     */
    init {
        this.uri = uri
        this.url = url
        this.position = position
        this.startTime = startTime
        this.endTime = endTime
        this.detectionId = detectionId
        this.width = width
        this.height = height
        this.intend = intend
    }
}
