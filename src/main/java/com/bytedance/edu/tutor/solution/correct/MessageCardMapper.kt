package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardItem as CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.im.core.c.at
import kotlinx.coroutines.flow.FlowCollector

class MessageCardMapper(
    private val collector: FlowCollector<CombinedQaCardEntity?>,
    private val tracker: ChatTracker
) : FlowCollector<at> {

    override suspend fun emit(value: at) {
        val card = tracker.viewModel?.msgUtil
            ?.convertToCardEntity(value)
            // A missing view model or a result that is not a CombinedQaCardEntity is emitted as
            // null rather than dropped.
            as? CombinedQaCardEntity
        collector.emit(card)
    }

}
