package com.bytedance.edu.tutor.adapter.phototrans.model

import hippo.api.ai_tutor.pic_translate.kotlin.TextTranslateResult
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateResult

/**
 * 段落朗读的整合数据模型
 */
data class ParagraphReadModelWrapper(
    val index: Int,
    val paragraphResult: TranslateResult,
    val sentenceResults: MutableList<TextTranslateResult>,
)
