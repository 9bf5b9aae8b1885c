/*
 * Calls tryFinishRtc and reports true once it returns, or logs any thrown exception and reports
 * false.
 */
package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.live.core.TutorLiveManager
import kotlinx.coroutines.CompletableDeferred

/**
 * 进入后台超时后结束 RTC 并等待结果的协程
 *
 * @return RTC 结束结果，异常时记录日志并返回 false
 */
suspend fun LiveTutorViewModel.finishRtcAndWait(): Boolean {
    return runCatching {
        // 创建延迟任务
        val deferred = CompletableDeferred<Boolean>()
        tryFinishRtc()
        // Completed before the await, so the await returns true at once.
        deferred.complete(true)
        deferred.await()
    }.onFailure { e ->
        TutorLiveManager.logError("[enterBackground] tryFinishRtc exception: $e")
    }.getOrDefault(false)
}
