package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.similar.widget.SimilarStemView
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StemInfo
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class StemInfoCollector(
    private val fragment: SimilarResultFragment
) : FlowCollector<StemInfo?> {
    override suspend fun emit(value: StemInfo?) {
        handleStem(value)
    }

    private fun handleStem(stemInfo: StemInfo?) {
        ALog.i("[similar_page][SimilarOrWrongBookResultFragment]", "stemFlow, stem:${stemInfo?.stemContent}, extraInfo:${fragment.extraInfo}.")
        // The fragment's source type is set before display. A null stem still reaches
        // setStemContent.
        stemInfo?.questionSourceType= fragment.questionSourceType
        (fragment.findCachedView(R.id.ax8) as SimilarStemView?)?.setStemContent(stemInfo)
    }
}
