/*
 * One finding: the rule key plus an optional 1-based line and column.
 */
package com.bytedance.edu.tutor.markdownlint

data class LintError(
        val ruleId: Int,
        val lineNumber: Int? = null,
        val columnNumber: Int? = null
)
