package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.live.core.TutorLiveManager

class RtcFinishCallback(val retryCount: Int, val onComplete: (() -> Unit)?, val viewModel: LiveTutorViewModel, val closePage: Boolean) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        onRtcFinished(p1)
    }

    /**
     * Starting from 0, a failing finish is tried four times in total, then onComplete runs anyway.
     */
    fun onRtcFinished(success: Boolean) {
        TutorLiveManager.instance.logDebug("[tryFinishRtc] finish rtc success: $success, retryCount: $retryCount")
        // 结束失败时重试，最多 3 次
        if (!success && retryCount < 3) {
            viewModel.tryFinishRtc(retryCount + 1, closePage, onComplete)
            return
        }
        onComplete?.invoke()
    }

}
