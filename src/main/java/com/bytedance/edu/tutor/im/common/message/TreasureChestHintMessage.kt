/*
 * Immutable message pairing text with a chest item, built from EditableTreasureChestCard.
 */
package com.bytedance.edu.tutor.im.common.message

import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

class TreasureChestHintMessage(val text: String, val item: TreasureChestItem
): ImMessage()
