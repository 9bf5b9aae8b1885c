/*
 * Immutable text-and-item message that toMessage builds from TreasureChestTextCard.
 */
package com.bytedance.edu.tutor.im.common.message

import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

class TreasureChestTextMessage(val text: String, val item: TreasureChestItem
): ImMessage()
