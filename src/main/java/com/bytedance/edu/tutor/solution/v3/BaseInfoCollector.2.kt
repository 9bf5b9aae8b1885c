package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseInfo
import kotlinx.coroutines.flow.FlowCollector

internal class BaseInfoCollector(private val fragment: SimilarResultFragment) : FlowCollector<BaseInfo> {
    /**
     * Every emitted BaseInfo goes straight to the fragment without filtering.
     */
    override suspend fun emit(value: BaseInfo) {
        handleBaseInfo(value)
    }

    private fun handleBaseInfo(baseInfo: BaseInfo) {
        fragment.handleResultInfo(baseInfo)
    }
}
