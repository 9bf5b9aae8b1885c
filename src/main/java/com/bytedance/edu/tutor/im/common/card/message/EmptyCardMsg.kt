package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * Carries no fields; index 0 and an empty cardMsg.
 */
class EmptyCardMsg protected constructor() : IndexedCardModel(0, BaseCardMsg())
