/*
 * Holds one evaluation outcome: four integer scores, styled correction text, the evaluated text
 * and per-word error flags as WordInfo entries.
 */
package com.renvenia.speech.lib.middleware_oral_evaluation_api.model

import android.text.SpannableStringBuilder

data class OralEvaluationResult(
    // 总分
    val totalScore: Int,
    // 准确度
    val accuracyScore: Int,
    // 流利度
    val fluencyScore: Int,
    // 完整度
    val completeScore: Int,
    // 发音纠错内容
    val pronunciationError: SpannableStringBuilder,
    // 文本内容
    val cont: String,
    // 单词信息列表
    val errorInfo: List<WordInfo>
)
