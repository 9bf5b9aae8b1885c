/*
 * The rules a submit check can apply to the typed text and the chosen labels, from no check up to
 * requiring both, or a custom rule.
 */
package com.bytedance.edu.tutor.feedback

enum class SubmitMode {
    // 不验证任何文本或标签，允许空文本，允许空标签
    ALLOW_EMPTY,
    // 文本和标签至少有一个不为空
    ALLOW_LABEL_OR_TEXT,
    // 不允许空标签，允许任意文本
    ALLOW_LABEL_WITH_ANY_TEXT,
    // 不允许空文本，允许任意标签
    ALLOW_TEXT_WITH_ANY_LABEL,
    //不允许空文本，不允许空标签
    ALLOW_HAS_TEXT_AND_LABEL,
    //根据自定义规则
    CUSTOM
}
