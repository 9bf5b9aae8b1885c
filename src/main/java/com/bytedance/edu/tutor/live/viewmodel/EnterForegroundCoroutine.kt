/*
 * Suspends for the background RTC finish result, or returns null if none started.
 */
package com.bytedance.edu.tutor.live.viewmodel

/**
 * 等待后台结束 RTC 的结果，未发起时返回 null
 */
suspend fun LiveTutorViewModel.awaitFinishRtc(): Boolean? {
    val deferred = finishRtcDeferred ?: return null
    return deferred.await()
}
