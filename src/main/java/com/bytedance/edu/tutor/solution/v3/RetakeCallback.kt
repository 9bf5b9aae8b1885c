/*
 * Starts the retake flow in a coroutine when invoked, so the suspending emit does not block the
 * caller.
 */
package com.bytedance.edu.tutor.solution.v3

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil

/**
 * 重新拍摄回调
 * 负责处理重新拍摄请求
 */
class RetakeCallback(
    private val fragment: QuestionResultFragment
) : () -> Unit {
    override fun invoke() = launchRetakeFlow()
    
    /**
     * 处理重新拍摄请求
     */
    private fun launchRetakeFlow() {
        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when that
        // lifecycle is destroyed.
        ViewModelUtil.safeLaunch(fragment.lifecycleScope) {
            RetakeFlow(fragment).runRetakeFlow()
        }
    }
}
