/*
 * Returns the cards sorted by their message order index, or the given list as is when any compared
 * index is missing or zero.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity

internal class SortedCardListSupplier(private val cards: List<BaseCardItemEntity<*>>) : () -> List<BaseCardItemEntity<*>> {
    // The sorted copy is used only if every compared card has a non-zero order index
    override fun invoke(): List<BaseCardItemEntity<*>> {
        // Stays true if the comparator never runs, as with zero or one card, so the sorted copy is
        // returned.
        var toReturnOriginList = true
        val sortList = cards.sortedWith { o1, o2 ->
            val orderIndex1 = o1.baseCardMsg.message?.getOrderIndex()
            if (orderIndex1 == null || orderIndex1 == 0L) {
                toReturnOriginList = false
            }
            val orderIndex2 = o2.baseCardMsg.message?.getOrderIndex()
            if (orderIndex2 == null || orderIndex2 == 0L) {
                toReturnOriginList = false
            }
            compareValues(
                    orderIndex1,
                    orderIndex2)
        }
        // For example, indices 3, 1, 2 give the order 1, 2, 3, but if one index is null the input
        // order is kept.
        return if (toReturnOriginList) sortList else cards
    }
}
