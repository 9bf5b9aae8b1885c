/*
 * Registers a card controller under one visible id and ignores every event it receives.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.model.model.BaseModel

class AIEmptyCardHandler : BaseCardController() {
    init {
        visibleIds.add(3)
    }

    override fun handleEvent(event: BaseModel) {}
}
