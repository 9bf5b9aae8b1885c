/*
 * Indexed card model that keeps the item entity and uses its base message as the model message.
 */
package com.bytedance.edu.tutor.im.common.card

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class CardItemMsg(
  index: Int = -1,
  val entity: BaseCardItemEntity<*>
) : IndexedCardModel(index, entity.baseCardMsg)
