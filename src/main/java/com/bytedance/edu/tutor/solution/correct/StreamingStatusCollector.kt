/*
 * Reports the ANALYSIS_START loading stage for the view model's current piece each time a
 * card-status pair with START status arrives.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardItem as CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.solution.LoadingStage
import kotlinx.coroutines.flow.FlowCollector

class StreamingStatusCollector(
    private val activity: PageCorrectingActivity
) : FlowCollector<Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?> {

    override suspend fun emit(value: Pair<CombinedQaCardEntity, ChatTracker.StreamingStatus>?) {
        // A null pair throws here, so nulls must be removed upstream. Any status other than START
        // is ignored.
        if (value!!.second == ChatTracker.StreamingStatus.START) {
            activity.viewModel.reportLoading(LoadingStage.ANALYSIS_START, "success", activity.viewModel.getCurrentPieceId(), null, null)
        }
    }
}
