/*
 * Fetches one picture translation's status, posts its message to picTranslateMessage when the
 * status info reports success, then waits 500 ms and calls refreshVlmResult with the same id
 * unless polling has stopped or translation has finished.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import com.bytedance.edu.tutor.utils.isSuccess
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateStatusRequest
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateStatus
import kotlinx.coroutines.delay

internal suspend fun PhotoTransResultViewModel.fetchTranslateState(translateId: String) {
    val result = BrisaBexApiService.getPicTranslateStatusSync(GetPicTranslateStatusRequest(translateId))
    ALog.i("PhotoTransResult", "fetchTranslateState result:\n $result")
    if (result.statusInfo.isSuccess()) {
        picTranslateMessage.postValue(result.picTranslateStatusMsg)
    }
    // The pause spaces out repeated requests, and isPolling is read after it, so stopping polling
    // during the wait takes effect.
    delay(500)
    // 轮询中且翻译未完成时继续请求
    if (isPolling && result.picTranslateStatus != TranslateStatus.Translated) {
        refreshVlmResult(translateId)
    }
}
