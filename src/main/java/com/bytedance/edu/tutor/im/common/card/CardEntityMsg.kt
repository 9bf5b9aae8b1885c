/*
 * Wraps a card item entity with a list index, passing the entity's base message to
 * IndexedCardModel.
 */
package com.bytedance.edu.tutor.im.common.card

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class CardEntityMsg(
  index: Int = -1,
  msg: BaseCardItemEntity<*>
) : IndexedCardModel(index, msg.baseCardMsg) {
  val entity = msg
}
