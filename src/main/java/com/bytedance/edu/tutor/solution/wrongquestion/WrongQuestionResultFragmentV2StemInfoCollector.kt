/*
 * Collects wrong-question stem info from a flow, logs it, hands it to the cached stem view, and
 * refreshes the fragment's labels from the stem content plus the book id of the current result
 * content.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.WrongQuestionStemInfo
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongQuestionStemView
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class WrongQuestionResultFragmentV2StemInfoCollector(
    private val fragment: WrongQuestionResultFragmentV2
) : FlowCollector<WrongQuestionStemInfo?> {
    override suspend fun emit(info: WrongQuestionStemInfo?) {
        this.handleStemInfo(info)
    }

    private suspend fun handleStemInfo(info: WrongQuestionStemInfo?) {
        ALog.i(
            "[wrong_question][result_fragment_v2]",
            "receive wrong question stem it:" + info + ", extraInfo:" + this.fragment.extraInfo() + "."
        )
        (this.fragment.findCachedView(R.id.ax8) as WrongQuestionStemView?)?.setStemInfo(info)
        // Labels are refreshed even for a null info: each stem field is then null and mark falls
        // back to false, while bookId still comes from the result content, not from the stem.
        this.fragment.setLabelContent(
            this.fragment.resultContent()?.wrongQuestionContent?.bookId,
            info?.content?.subject,
            info?.content?.grade,
            info?.content?.term,
            info?.content?.mark ?: false,
            info?.content?.turingTagList,
            info?.content?.knowledgePointInfo
        )
    }
}
