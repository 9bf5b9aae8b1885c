/*
 * A card item whose content is a CardFragment, with streaming enabled when it is constructed.
 */
package com.bytedance.edu.tutor.im.common.card.items.local

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity

class LocalContainerItemEntity: BaseCardItemEntity<CardFragment>() {

    init {
        config {
            streamingEnabled = true
        }
    }

}
