/*
 * Reports the analysis-start loading stage, with the view model's current result id, whenever a
 * pair arrives with START status; other statuses track nothing, and so does a fragment without a
 * view model.
 */
package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.im.common.card.items.ai.AiCardItem
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.solution.LoadingStage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reports the start of the analysis stage once the streaming card starts.
 */
internal class StreamingStatusCollector internal constructor(
    internal val fragment: QAChatInsetFragment
) : FlowCollector<Pair<AiCardItem, ChatTracker.StreamingStatus>> {

    override suspend fun emit(value: Pair<AiCardItem, ChatTracker.StreamingStatus>) {
        // This collector keeps no state, so it tracks every START pair it receives.
        if (value.second == ChatTracker.StreamingStatus.START) {
            fragment.viewModel?.trackLoadingStage(
                LoadingStage.ANALYSIS_START,
                "success",
                fragment.viewModel?.currentResultId()
            )
        }
    }
}
