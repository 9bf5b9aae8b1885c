/*
 * Re-sends the picture translation for the current image with a new language pair, reusing the
 * result's translateId and setting the request's initial flag to false when isInitial() holds;
 * with no image URL it returns at once.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.pic_translate.kotlin.PicTranslateRequest
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage

internal suspend fun PhotoTransResultViewModel.toggleLanguageCoroutine(
    result: PhotoTransResult,
    sourceLanguage: TranslateLanguage,
    targetLanguage: TranslateLanguage
) {
    val url = imageData?.let { getImageUrl(it) } ?: return
    val request =
        PicTranslateRequest(url, sourceLanguage, targetLanguage, result.translateId, "")
    if (isInitial()) {
        request.initial = false
    }
    // runCatching keeps a failing call from escaping the coroutine, and the response is only
    // logged.
    runCatching {
        val response = BrisaBexApiService.picTranslateSync(request)
        ALog.i("PhotoTransResult", "update history success: $response")
        response
    }.onFailure {
        ALog.e("PhotoTransResult", "update history fail", it)
    }
}
