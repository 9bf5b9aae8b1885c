/*
 * Pairs a card item entity with a boolean flag, indexed through IndexedCardModel using the
 * entity's base card message.
 */
package com.bytedance.edu.tutor.im.common.card

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class FlaggedCardItem(i: Int = -1,
                      val msg: BaseCardItemEntity<*>,
                      val flag:Boolean
) : IndexedCardModel(i, msg.baseCardMsg)
