/*
 * Collectors put streamed stem packets into the stem view. The question-page collector passes each
 * packet straight through. The similar-page collector first stamps the fragment's question source
 * type onto the packet and accepts null.
 */
package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StemInfo
import com.bytedance.edu.tutor.solution.v3.questionResult.QuestionStemView
import kotlinx.coroutines.flow.FlowCollector
import com.bytedance.edu.tutor.solution.similar.widget.SimilarStemView
import com.ss.android.agilelogger.ALog

/**
 * 题干信息处理器
 * 负责更新题干内容
 */
class StemInfoCollector(
    private val fragment: QuestionResultFragment
) : FlowCollector<StemInfo> {
    override suspend fun emit(value: StemInfo) = handleStemInfo(value)
    
    /**
     * 更新题干内容
     */
    private fun handleStemInfo(stemInfo: StemInfo) {
        val stemView = fragment.view?.findViewById<QuestionStemView>(R.id.ax8)
        // Does nothing if the view is gone or the stem view is absent.
        stemView?.setStemContent(stemInfo)
    }
}

internal class SimilarStemInfoCollector(
    private val fragment: SimilarResultFragment
) : FlowCollector<StemInfo?> {
    override suspend fun emit(value: StemInfo?) {
        handleStem(value)
    }

    private fun handleStem(stemInfo: StemInfo?) {
        ALog.i("[similar_page][SimilarOrWrongBookResultFragment]", "stemFlow, stem:${stemInfo?.stemContent}, extraInfo:${fragment.getExtraInfo()}.")
        // This mutates the packet object itself, so any other holder of the same instance sees the
        // new source type.
        stemInfo?.questionSourceType= fragment.questionSourceType
        (fragment.findCachedView(R.id.ax8) as SimilarStemView?)?.setStemContent(stemInfo)
    }
}

/** SimilarResultFragment's collector of the same name: the page builds it as StemInfoCollector(fragment). */
internal fun StemInfoCollector(fragment: SimilarResultFragment) = SimilarStemInfoCollector(fragment)
