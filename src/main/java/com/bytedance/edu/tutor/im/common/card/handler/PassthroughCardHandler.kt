package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.model.model.BaseModel

/**
 * This adds visible id 1, and every event passed in is ignored.
 */
class PassthroughCardHandler : BaseCardController() {
    init {
        visibleIds.add(1)
    }

    override fun handleEvent(event: BaseModel) {
        // cards of this type need no handling
    }
}
