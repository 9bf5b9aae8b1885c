/*
 * Contract for a fixable rule; callers run prepare, then lint, then applyFixes on the same
 * content.
 */
package com.bytedance.edu.tutor.markdownlint

interface MarkdownLintRule {
    fun prepare(content: String, node: com.flow.cmark.adapter.CMarkNodeJava?) {}
    fun lint(content: String, node: com.flow.cmark.adapter.CMarkNodeJava?): List<LintError>
    fun applyFixes(content: String, errors: List<LintError>): String
}
