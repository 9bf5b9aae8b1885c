/*
 * Holds the evaluation result for one word: its text, error type, accuracy score, duration, offset
 * and a validity flag. The two-argument constructor leaves score and timing at zero and isValid
 * false, while the six-argument one sets them all. toString leaves out isValid.
 */
package com.renvenia.speech.lib.middleware_oral_evaluation_impl.result

/**
 * 单词的评测结果
 * @param word 单词文本
 * @param errorType 错误类型
 */
class OralWord(
    var word: String, // 单词文本
    errorType: String // 错误类型
) {

    var errorType: String = errorType

    var accuracyScore: Double = 0.0 // 准确度得分

    var duration: Long = 0L // 单词时长

    var offset: Long = 0L // 单词偏移时间

    var isValid: Boolean = false

    constructor(
        word: String,
        errorType: String,
        accuracyScore: Double,
        duration: Long,
        offset: Long,
        isValid: Boolean
    ) : this(word, errorType) {
        this.accuracyScore = accuracyScore
        this.duration = duration
        this.offset = offset
        this.isValid = isValid
    }

    override fun toString(): String {
        return "OralWord(word='$word', errorType='$errorType', accuracyScore=$accuracyScore, duration=$duration, offset=$offset)"
    }

}
