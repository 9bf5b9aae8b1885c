/*
 * Returns the position of the first AI card in a card list, or -1 when there is none.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import com.bytedance.edu.tutor.im.common.card.items.ai.ChatQaCardItemEntity as AiCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity

internal object FirstAiCardIndexFinder : (List<BaseCardItemEntity<*>>) -> Int {

    override fun invoke(items: List<BaseCardItemEntity<*>>): Int {
        return items.indexOfFirst { it is AiCardItemEntity }
    }
}
