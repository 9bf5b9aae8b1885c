/*
 * Holds a card message with checked and locked flags as an IndexedCardModel.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * The type is always 25, and the two flags are set only through the constructor.
 */
class ToggleCardMsg(cardMsg: BaseCardMsg, @JvmField val isChecked: Boolean, @JvmField val isLocked: Boolean) : IndexedCardModel(25, cardMsg)
