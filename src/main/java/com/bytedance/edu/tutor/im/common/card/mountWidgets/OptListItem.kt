/*
 * Holds a card message's options and builds FunctionCardItem entries from them once, keeping the
 * result for reuse.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

import com.bytedance.edu.tutor.im.common.card.functioncard.FunctionCardItem
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import hippo.message.ai_tutor_im.message.kotlin.Opt

class OptListItem(val optList: List<Opt>, val baseCardMsg: BaseCardMsg) : BaseMountItemEntity() {
    /**
     * Volatile makes a stored list visible to other threads, but two threads calling at once may
     * each build one.
     */
    @Volatile
    private var cachedCards: List<FunctionCardItem>? = null

    // Builds the card items once and reuses them on later calls.
    fun createCards(
        cardMsg: BaseCardMsg,
        create: (BaseCardMsg, Opt) -> OptExtItem?
    ): List<FunctionCardItem> {
        // Options for which create returns null are dropped before indexing, so three options with
        // the second dropped give indices 0 and 1. Once a list is cached, later arguments are
        // ignored.
        return cachedCards ?: optList.mapNotNull { create(cardMsg, it) }
            .mapIndexed { index, item ->
                FunctionCardItem(cardMsg, item, index)
            }.also { cachedCards = it }
    }
}
