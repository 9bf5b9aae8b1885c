/*
 * Re-sends a VLM translation request for the current image with the chosen language pair. It
 * resolves the image URL from the wrapper and records a VlmLoadingInfo under a key from
 * buildVlmKey. It then asks PhotoTransResultRepo for the translation with a
 * ReRequestVlmResultCallback, which passes the result to onVlmResult under that same key. When the
 * URL is missing or invalid, it logs an error and calls retry instead.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import android.os.SystemClock
import com.bytedance.edu.tutor.adapter.phototrans.PhotoTransResultViewModel.ImageDataWrapper
import com.bytedance.edu.tutor.adapter.phototrans.model.VlmLoadingInfo
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.ies.bullet.kit.resourceloader.util.ResourceUrlValidator
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage
import java.util.UUID

internal suspend fun PhotoTransResultViewModel.reRequestVlmResultCoroutine(
    wrapper: ImageDataWrapper?,
    sourceLanguage: TranslateLanguage,
    targetLanguage: TranslateLanguage
) {
    val imageUrl = wrapper?.let { getImageUrl(it) }
    if (ResourceUrlValidator.isValidUrl(imageUrl)) {
        imageUrl?.let {
            val sendTime = SystemClock.elapsedRealtime()

            val vlmKey = buildVlmKey(translateId.toString())
            TutorLogger.debug("PhotoTransVLM", "reRequestVlmResult vlmKey=$vlmKey")
            // The entry is stored under the same key that the callback reports, and a null
            // translateId becomes 0 both here and in the request.
            loadingInfos[vlmKey] = VlmLoadingInfo(vlmKey, sendTime, sourceLanguage, loadingSource, translateId ?: 0)

            PhotoTransResultRepo.requestServerVlmTranslate(
                sourceLanguage = sourceLanguage,
                targetLanguage = targetLanguage,
                imageUrl = it,
                originTranslateTaskId = translateId ?: 0,
                traceSpanId = UUID.randomUUID().toString(),
                vlmKey = vlmKey,
                resultCallback = ReRequestVlmResultCallback(this, vlmKey)
            )
        }
    } else {
        TutorLogger.error("PhotoTransVLM", "重试异常")
        retry()
    }
}
