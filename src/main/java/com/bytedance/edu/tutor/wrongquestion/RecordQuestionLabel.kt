/*
 * Wraps a single label name, which may be null.
 */
package com.bytedance.edu.tutor.wrongquestion

data class RecordQuestionLabel(
    /**
     * 标签名
     */
    val name: String?
)
