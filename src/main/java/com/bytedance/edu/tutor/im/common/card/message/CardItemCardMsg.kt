/*
 * Wraps a card item entity as an indexed card whose base message comes from item.baseCardMsg; the
 * click, select and retry callbacks default to null.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel

class CardItemCardMsg(
        index: Int = -1,
        val item: BaseCardItemEntity<*>,
        val onClick: (() -> Unit)? = null,
        val onSelect: ((String, Int, String, String) -> Unit)? = null,
        val onRetry: (() -> Unit)? = null
) : IndexedCardModel(index, item.baseCardMsg)
