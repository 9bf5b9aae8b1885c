/*
 * Holds the OCR text of a question stem for display as an item.
 */
package com.bytedance.edu.tutor.im.common.fragment

data class QuestionStemOcrContent(
    val ocrContent: String
)
