/*
 * An immutable card pairing non-null text with a treasure chest item, both set once at
 * construction.
 */
package com.bytedance.edu.tutor.im.model.card

import com.bytedance.edu.tutor.im.model.model.PlainItemModel
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

class TreasureChestTextCard(
    val text: String,
    val item: TreasureChestItem
) : PlainItemModel()
