/*
 * Immutable text-and-item message that toMessage builds from TreasureChestSimpleCard.
 */
package com.bytedance.edu.tutor.im.common.message

import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

class TreasureChestNoticeMessage(val text: String, val item: TreasureChestItem
) : ImMessage()
