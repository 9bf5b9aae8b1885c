/*
 * Pairs a card message with a path string as an IndexedCardModel.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * The type defaults to 1000004, as in DefaultCardMsg2.
 */
class PathCardMsg(type: Int = 1000004, @JvmField val path: String, cardMsg: BaseCardMsg) : IndexedCardModel(type, cardMsg)
