package com.bytedance.edu.tutor.im.common.card.items

/**
 * A card's secondary view whose bottom margin the binder sets; the binder finds it by the
 * tag_secondary_item_view tag.
 */
interface MarginAware {
    fun setMargin(bottom: Int)
}
