/*
 * Message wrapping a single chest item with no text of its own.
 */
package com.bytedance.edu.tutor.im.common.message

import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

class TreasureChestMessage (val item: TreasureChestItem): ImMessage()
