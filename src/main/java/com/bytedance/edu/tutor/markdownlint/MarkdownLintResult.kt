/*
 * Pairs the collected errors with the content after all rule fixes.
 */
package com.bytedance.edu.tutor.markdownlint

data class MarkdownLintResult(
        val errors: List<LintError>?,
        val repairedContent: String?
)
