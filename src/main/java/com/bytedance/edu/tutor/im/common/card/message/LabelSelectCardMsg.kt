/*
 * Carries a label-select card's state as an IndexedCardModel of fixed type 13: its chosen labels
 * at two levels, free-text input and a count.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * Both label lists hold Int values and are stored as given.
 */
class LabelSelectCardMsg(cardMsg: BaseCardMsg, @JvmField val firstLevelLabels: List<Int>, @JvmField val secondLevelLabels: List<Int>, @JvmField val input: String, @JvmField val count: Int) : IndexedCardModel(13, cardMsg)
