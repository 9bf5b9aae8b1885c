/*
 * Card controller that adds 27 to its inherited visibleIds when built and drops every event.
 */
package com.bytedance.edu.tutor.adapter.phototrans.card

import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.model.model.BaseModel

class PhotoTransAdapter : BaseCardController() {
    init {
        visibleIds.add(27)
    }

    /**
     * Events handed to this controller are dropped.
     */
    override fun handleEvent(event: BaseModel) {
    }
}
