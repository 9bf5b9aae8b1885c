package com.bytedance.edu.tutor.live.viewmodel

internal class TryFinishRtcFunction(private val viewModel: LiveTutorViewModel) {
    /**
     * Like finishRtcAndWait, this call takes all the defaults.
     */
    fun invokeTryFinishRtc() {
        // 全部使用默认参数
        viewModel.tryFinishRtc()
    }
}
