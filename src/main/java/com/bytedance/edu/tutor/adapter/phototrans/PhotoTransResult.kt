/*
 * Holds one photo translation result: its id, the result and original image URLs, the language
 * pair (Unknown by default), an optional server message and optional per-paragraph results.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateResult

data class PhotoTransResult(
    val translateId: Long,
    val resultUrl: String,
    val originUrl: String,
    val sourceLanguage: TranslateLanguage = TranslateLanguage.TranslateLanguage_Unknown,
    val targetLanguage: TranslateLanguage = TranslateLanguage.TranslateLanguage_Unknown,
    val serverMessage: String? = null,
    val paragraphTransRes: List<TranslateResult>? = null
)
