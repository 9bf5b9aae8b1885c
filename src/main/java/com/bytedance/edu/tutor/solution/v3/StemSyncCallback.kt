/*
 * Records the current question piece id as the view model's pending result id whenever it is
 * invoked.
 */
package com.bytedance.edu.tutor.solution.v3

/**
 * 题干状态同步回调
 */
class StemSyncCallback(
    private val fragment: QuestionResultFragment
) : () -> Unit {
    override fun invoke() = syncStemState()
    
    /**
     * 将当前题目 id 记录到 ViewModel
     */
    private fun syncStemState() {
        fragment.solutionVM.pendingResultId = fragment.questionPieceId
    }
}
