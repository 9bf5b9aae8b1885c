/*
 * A mutable card with nullable text and a treasure chest item, both null until a caller assigns
 * them.
 */
package com.bytedance.edu.tutor.im.model.card

import com.bytedance.edu.tutor.im.model.model.PlainItemModel
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

class EditableTreasureChestCard : PlainItemModel() {
    var text: String? = null
    var item: TreasureChestItem? = null
}
