/*
 * Pairs a card item entity with an optional float score, null by default, indexed through
 * IndexedCardModel.
 */
package com.bytedance.edu.tutor.im.common.card

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class ScoredCardItem(i: Int = -1,
                     val msg: BaseCardItemEntity<*>,
                     val score:Float? = null
) : IndexedCardModel(i, msg.baseCardMsg)
