/*
 * An immutable card holding a treasure chest item, an optional title and subtitle, and start and
 * end ints, with no detection id.
 */
package com.bytedance.edu.tutor.im.model.card

import com.bytedance.edu.tutor.im.model.model.PlainItemModel
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

class TreasureChestRangeCard(
  val title: String?, val subtitle: String?,
  val start: Int, val end: Int, val item: TreasureChestItem
) : PlainItemModel()
