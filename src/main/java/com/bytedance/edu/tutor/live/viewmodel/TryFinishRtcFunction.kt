package com.bytedance.edu.tutor.live.viewmodel

internal class TryFinishRtcFunction(private val viewModel: LiveTutorViewModel) {
    /**
     * This call does not pass isBackground = true, unlike finishRtcAndWait.
     */
    fun invokeTryFinishRtc() {
        // 全部使用默认参数
        viewModel.tryFinishRtc()
    }
}
