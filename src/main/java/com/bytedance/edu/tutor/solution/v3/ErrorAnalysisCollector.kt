/*
 * Forwards each error-analysis packet unchanged to the fragment's handleErrorAnalysisInfo.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.ErrorAnalysisInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 错误分析信息收集器
 */
class ErrorAnalysisCollector(
    private val fragment: QuestionResultFragment
) : FlowCollector<ErrorAnalysisInfo> {
    override suspend fun emit(value: ErrorAnalysisInfo) = handleErrorAnalysis(value)
    
    /**
     * 处理错误分析信息
     */
    private fun handleErrorAnalysis(errorAnalysis: ErrorAnalysisInfo) {
        // All handling lives in the fragment; this class adds no filtering.
        fragment.handleErrorAnalysisInfo(errorAnalysis)
    }
}
