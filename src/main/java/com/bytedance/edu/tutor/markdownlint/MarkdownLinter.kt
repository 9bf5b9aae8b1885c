/*
 * Runs Markdown checks in two passes and returns the errors with the repaired text. One pass walks
 * the commonmark tree and reports, without line numbers, Text nodes whose literal still holds
 * emphasis or list markup. The other pass runs the registered rules in order, each on the text
 * left by the previous rule's fixes, and re-parses that text between rules.
 */
package com.bytedance.edu.tutor.markdownlint

import com.bytedance.edu.tutor.markdown.MarkdownNodeParser
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.bytedance.news.common.settings.f
import org.commonmark.node.Node
import org.commonmark.node.Text

class MarkdownLinter {

    private val settings: TutorSolutionSettingsData? = f.a(TutorSolutionSettings::class.java).settingsData
    private val rules: MutableList<MarkdownLintRule> = mutableListOf()

    init {
        registerRules()
    }

    fun lint(content: String?, document: Node?, cMarkRoot: com.flow.cmark.adapter.CMarkNodeJava?): MarkdownLintResult {
        val errors = mutableListOf<LintError>()
        if (document == null || content.isNullOrEmpty()) {
            return MarkdownLintResult(errors, content)
        }

        // Text errors come from the original tree, so they ignore anything the rules later repair.
        collectTextErrors(document, errors)

        val (ruleErrors, repairedContent) = runRules(content, cMarkRoot)
        errors.addAll(ruleErrors)
        return MarkdownLintResult(errors, repairedContent)
    }

    private fun registerRules() {
        // Registration order is run order; each later rule sees the earlier rules' fixes.
        rules.add(HeadingSpaceRule())
        rules.add(OrderedListPrefixRule())
        rules.add(TableParseLinter())
    }

    private fun runRules(
        rawContent: String,
        cMarkRoot: com.flow.cmark.adapter.CMarkNodeJava?
    ): Pair<List<LintError>, String> {
        // Without a cmark tree no rule runs and the raw content is returned as is.
        if (cMarkRoot == null) return Pair(emptyList(), rawContent)
        val errors = mutableListOf<LintError>()
        var repairedContent = rawContent
        var cMarkRoot = cMarkRoot
        rules.forEach { rule ->
            rule.prepare(repairedContent, cMarkRoot)
            val ruleErrors = rule.lint(repairedContent, cMarkRoot)
            repairedContent = rule.applyFixes(repairedContent, ruleErrors)
            // Re-parsing keeps the next rule's tree in step with its text; each rule's line
            // numbers refer to the text as it stood before its own fixes.
            cMarkRoot = MarkdownNodeParser.parse(repairedContent)
            errors.addAll(ruleErrors)
        }
        return errors to repairedContent
    }

    private fun collectTextErrors(node: Node, errors: MutableList<LintError>) {
        if (node is Text) {
            val text = node.literal
            if (hasBoldMarkup(text)) {
                errors.add(LintError(MarkdownErrorType.EMPHASIZE.key))
            }
            if (hasItalicMarkup(text)) {
                errors.add(LintError(MarkdownErrorType.ITALIC.key))
            }
            if (hasBulletListMarkup(text)) {
                errors.add(LintError(MarkdownErrorType.BULLET.key))
            }
            if (hasOrderedListMarkup(text)) {
                errors.add(LintError(MarkdownErrorType.ORDERLIST.key))
            }
        }

        var child = node.firstChild
        while (child != null) {
            collectTextErrors(child, errors)
            child = child.next
        }
    }

    private fun hasBoldMarkup(text: String): Boolean {
        // Matches "**" only where it does not touch a third asterisk: "a**b" matches, "a***b" does
        // not.
        val regex = Regex("(?<!\\*)\\*\\*(?!\\*)")
        return regex.containsMatchIn(text)
    }

    private fun hasItalicMarkup(text: String): Boolean {
        val pattern = Regex("(?<!\\*)\\*([^*]+)\\*(?!\\*)")
        return pattern.containsMatchIn(text)
    }

    private fun hasOrderedListMarkup(text: String): Boolean {
        // Without MULTILINE, '^' anchors only at the literal's start: "1. a" matches, "    1. a"
        // does not.
        val orderedPattern = Regex("^ {0,3}(\\d+)[.)]\\s+(.*)")
        return orderedPattern.containsMatchIn(text)
    }

    private fun hasBulletListMarkup(text: String): Boolean {
        val bulletPattern = Regex("^([-*+])\\s+(.*)")
        return bulletPattern.containsMatchIn(text)
    }
}
