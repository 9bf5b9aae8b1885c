/*
 * Completeness checks for translation results; a result must have non-blank texts, a box and split
 * text.
 */
package com.bytedance.edu.tutor.adapter.phototrans

import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateResult

fun TranslateResult.isResultComplete(): Boolean =
    oriContent.isNotBlank() &&
        content.isNotBlank() &&
        box.isNotEmpty() &&
        splitOriContent.isNotEmpty()

/**
 * A null or empty list is never complete.
 */
fun List<TranslateResult>?.allResultsComplete(): Boolean =
    !isNullOrEmpty() && all { it.isResultComplete() }

fun TranslateLanguage.isKnownLanguage(): Boolean =
    this != TranslateLanguage.TranslateLanguage_Unknown
