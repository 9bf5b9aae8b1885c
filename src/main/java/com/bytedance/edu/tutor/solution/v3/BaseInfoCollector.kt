/*
 * Collectors forward every base-info packet unchanged to the owning fragment's handleResultInfo,
 * one for the question page and one for the similar page.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Question-page collector; it holds no state of its own.
 */
class BaseInfoCollector(
    private val fragment: QuestionResultFragment
) : FlowCollector<BaseInfo> {
    override suspend fun emit(value: BaseInfo) = handleBaseInfo(value)
    
    private fun handleBaseInfo(baseInfo: BaseInfo) {
        fragment.handleResultInfo(baseInfo)
    }
}

/**
 * Similar-page counterpart; the page builds it through the BaseInfoCollector factory below.
 */
internal class SimilarBaseInfoCollector(private val fragment: SimilarResultFragment) : FlowCollector<BaseInfo> {
    override suspend fun emit(value: BaseInfo) {
        handleBaseInfo(value)
    }

    private fun handleBaseInfo(baseInfo: BaseInfo) {
        fragment.handleResultInfo(baseInfo)
    }
}

/** SimilarResultFragment's collector of the same name: the page builds it as BaseInfoCollector(fragment). */
internal fun BaseInfoCollector(fragment: SimilarResultFragment) = SimilarBaseInfoCollector(fragment)
