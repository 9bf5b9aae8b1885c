/*
 * Converts a card model into the message type that displays it. Each card subtype maps to one
 * message class, and the card's fields and chest item are copied across by position. Any other
 * model yields an EmptyMessage, which is why the result is typed ItemModel rather than ImMessage.
 */
package com.bytedance.edu.tutor.im.common.message

import com.bytedance.edu.tutor.im.model.card.EditableTreasureChestCard
import com.bytedance.edu.tutor.im.model.card.TreasureChestDetectionCard
import com.bytedance.edu.tutor.im.model.card.TreasureChestPayloadCard
import com.bytedance.edu.tutor.im.model.card.TreasureChestRangeCard
import com.bytedance.edu.tutor.im.model.card.TreasureChestSimpleCard
import com.bytedance.edu.tutor.im.model.card.TreasureChestStaticCard
import com.bytedance.edu.tutor.im.model.card.TreasureChestTextCard
import com.bytedance.edu.tutor.im.model.model.ItemModel
import com.bytedance.edu.tutor.im.model.model.PlainItemModel

fun PlainItemModel.toMessage(): ItemModel {
    // Branches are tested top to bottom and the first type match wins, so a card class that
    // extends another listed card must sit above it.
    return when(this) {
        is TreasureChestDetectionCard ->
            DetectionChestMessage(title, subtitle, start, end, detectionId, item)
        is TreasureChestRangeCard -> TreasureChestRecordMessage(title, subtitle, start, end, item)
        is EditableTreasureChestCard -> TreasureChestHintMessage(text, item)
        is TreasureChestTextCard -> TreasureChestTextMessage(text, item)
        is TreasureChestSimpleCard -> TreasureChestNoticeMessage(text, item)
        is TreasureChestStaticCard -> TreasureChestSuggestionMessage(text, item)
        is TreasureChestPayloadCard -> TreasureChestRewardMessage(text, item)
        else -> EmptyMessage()
    }
}
