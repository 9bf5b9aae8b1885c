package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

/**
 * Carries no fields; index 0 and a null cardMsg.
 */
class PlaceholderCardMsg protected constructor() : IndexedCardModel(0, null)
