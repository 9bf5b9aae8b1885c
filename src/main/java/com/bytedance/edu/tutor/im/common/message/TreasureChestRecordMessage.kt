/*
 * Immutable chest message with optional titles, two size values and its item. toMessage builds it
 * from TreasureChestRangeCard.
 */
package com.bytedance.edu.tutor.im.common.message

import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

class TreasureChestRecordMessage(val title: String?, val subtitle: String?,
                                 val width: Int, val height: Int, val item: TreasureChestItem
) : ImMessage()
