package com.bytedance.edu.tutor.solution.exercise

import hippo.api.turing.question_search.detection.kotlin.ContentOperateType

/**
 * Function: applyContentOperate
 * Description: Applies a content operation on the string based on the operation type.
 * @param type The type of operation to be applied.
 * @param contentOperate The content to be used in the operation.
 * @return The result of the operation, either the modified string or the
 * original string if no operation is defined.
 */
fun String.applyContentOperate(
    type: ContentOperateType?,
    contentOperate: String?
): String = when (type) {
    ContentOperateType.Append -> {
        // A null or empty addition leaves the string unchanged.
        if (contentOperate.isNullOrEmpty()) {
            this
        } else {
            this + contentOperate
        }
    }
    ContentOperateType.Overwrite -> {
        // Unlike Append, a null content here clears the string to empty.
        contentOperate ?: ""
    }
    else -> {
        // A null or any other type keeps the original.
        this
    }
}
