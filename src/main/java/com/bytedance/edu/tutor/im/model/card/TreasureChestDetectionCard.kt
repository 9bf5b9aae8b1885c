/*
 * An immutable card holding a treasure chest item, an optional title and subtitle, start and end
 * ints, and a non-null detectionId.
 */
package com.bytedance.edu.tutor.im.model.card

import com.bytedance.edu.tutor.im.model.model.PlainItemModel
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

class TreasureChestDetectionCard(
  val title: String?,
  val subtitle: String?,
  val start: Int,
  val end: Int,
  val detectionId: String,
  val item: TreasureChestItem
) : PlainItemModel()
