/*
 * Forwards every avatar card entity, nulls included, unchanged to the wrapped downstream
 * collector, so CardEntityFlow can pass values straight through.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import com.bytedance.edu.tutor.im.common.card.items.ai.AvatarCardEntity as AvatarCardItemEntity
import kotlinx.coroutines.flow.FlowCollector

class CardEntityCollector(
    private val downstream: FlowCollector<AvatarCardItemEntity?>
) : FlowCollector<AvatarCardItemEntity?> {

    override suspend fun emit(value: AvatarCardItemEntity?) {
        downstream.emit(value)
    }
}
