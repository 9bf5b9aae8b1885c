/*
 * A mutable card with nullable text and a treasure chest item, left null until assigned.
 */
package com.bytedance.edu.tutor.im.model.card

import com.bytedance.edu.tutor.im.model.model.PlainItemModel
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

class TreasureChestPayloadCard : PlainItemModel() {
    var text: String? = null
    var item: TreasureChestItem? = null
}
