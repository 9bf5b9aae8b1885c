/*
 * Holds a card item entity and an enabled flag, built as an IndexedCardModel from that entity's
 * own card message.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * msg.baseCardMsg is read once, as the constructor runs.
 */
class CardItemMsg(type: Int = -1, @JvmField val msg: BaseCardItemEntity<*>, @JvmField val enabled: Boolean) : IndexedCardModel(type, msg.baseCardMsg)
