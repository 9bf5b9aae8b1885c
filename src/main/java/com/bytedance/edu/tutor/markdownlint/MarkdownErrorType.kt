/*
 * Integer keys for lint categories, carried in LintError.ruleId.
 */
package com.bytedance.edu.tutor.markdownlint

enum class MarkdownErrorType(val key:Int) {

    HEADING(1),EMPHASIZE(2),CODE(3),ITALIC(4),
    LATEX(5),ORDERLIST(6),BULLET(7),TABLE(8),ORDERLIST_PREFIX(9)

}
