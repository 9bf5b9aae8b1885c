/*
 * Checks whether a list of markdown error keys contains the heading, ordered-list prefix or table
 * key, so other error keys alone return false.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.bytedance.edu.tutor.markdownlint.MarkdownErrorType

fun hasMarkdownErrorType(errorTypes: List<Int>?): Boolean {
    // A missing list counts as having no errors.
    if (errorTypes == null) return false
    return listOf(
        MarkdownErrorType.HEADING.key,
        MarkdownErrorType.ORDERLIST_PREFIX.key,
        MarkdownErrorType.TABLE.key
    ).any { errorTypes.contains(it) }
}
