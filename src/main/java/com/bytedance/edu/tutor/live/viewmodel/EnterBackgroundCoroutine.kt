/*
 * Waits out the background timeout, then, if backgroundExitJob is still active, marks the exit as
 * background-triggered and starts finishing RTC in a child coroutine.
 */
package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.live.core.TutorLiveManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * 超时检测的协程作用域 invoke 包装
 */
suspend fun CoroutineScope.invokeWithScope(
    /** enterBackground 超时时间 */
        enterBackgroundTimeout: Long,
    viewModel: LiveTutorViewModel
) {
    delay(enterBackgroundTimeout)
    // 检查任务是否仍处于活跃状态
    if (viewModel.backgroundExitJob?.isActive != true) return
    TutorLiveManager.logDebug("[enterBackground] backgroundExitJob timeout, auto finish rtc")
    // 标记为后台退出触发的
    viewModel.exitByBackground = true
    // The Deferred is kept so awaitFinishRtc can read the outcome later.
    viewModel.finishRtcDeferred = async { viewModel.finishRtcAndWait() }
}
