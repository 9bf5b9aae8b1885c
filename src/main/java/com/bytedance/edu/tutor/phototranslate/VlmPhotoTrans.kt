package com.bytedance.edu.tutor.phototranslate

import hippo.api.ai_tutor.pic_translate.kotlin.VlmTranslateResult

/**
 * Holds the last photo translation result handed over to the translation result page.
 */
object VlmPhotoTrans {
    private var cachedResult: VlmTranslateResult? = null

    fun cacheVlmResult(result: VlmTranslateResult?) {
        cachedResult = result
    }

    fun getCacheVlmResult(): VlmTranslateResult? = cachedResult

    fun clearCacheResult() {
        cachedResult = null
    }
}
