/*
 * Wraps a flow of avatar card entities so that collecting it collects the source flow, relaying
 * each value through a CardEntityCollector to the caller's collector.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import com.bytedance.edu.tutor.im.common.card.items.ai.AvatarCardEntity as AvatarCardItemEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CardEntityFlow(
    private val flow: Flow<AvatarCardItemEntity?>
) : Flow<AvatarCardItemEntity?> {

    override suspend fun collect(collector: FlowCollector<AvatarCardItemEntity?>) {
        flow.collect(CardEntityCollector(collector))
    }
}
