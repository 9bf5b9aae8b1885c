/*
 * Flags lines starting with two or more '#' followed directly by text, such as "##Title", and
 * repairs them by inserting a space after the hashes. prepare must run before lint, since lint
 * skips the source lines that prepare collects from code blocks, HTML blocks and parsed headings
 * in the cmark tree. applyFixes re-reads each reported line instead of trusting the reported
 * column.
 */
package com.bytedance.edu.tutor.markdownlint

import com.ss.android.agilelogger.ALog

class HeadingSpaceRule : MarkdownLintRule {

    val ruleType = MarkdownErrorType.HEADING.key
    /**
     * Holds 1-based line numbers to ignore; prepare fills it, and it is kept until the next
     * prepare clears it.
     */
    private val skippedLines = mutableSetOf<Int>()

    override fun prepare(content: String, node: com.flow.cmark.adapter.CMarkNodeJava?) {
        skippedLines.clear()
        collectSkippedLines(node)
    }

    private fun collectSkippedLines(node: com.flow.cmark.adapter.CMarkNodeJava?) {
        if (node == null) return

        val isSkipped = node.typeString == "code_block" ||
                        node.typeString == "html_block" ||
                        node.typeString == "heading"
        if (isSkipped) {
            val start = node.startLine
            val end = node.endLine
            if (start <= end) {
                for (line in start..end) {
                    skippedLines.add(line)
                }
            }
        }

        var child = node.firstChild
        while (child != null) {
            collectSkippedLines(child)
            child = child.next
        }
    }

    override fun lint(content: String, node: com.flow.cmark.adapter.CMarkNodeJava?): List<LintError> {
        val errors = mutableListOf<LintError>()
        // A single '#' never matches, and neither do "## Title" or a bare "###".
        val atxHeaderRegex = Regex("^#{2,}[^# \t]")
        val trailingHashesRegex = Regex("#\\s*$")

        content.lines().forEachIndexed { index, line ->
            val lineIndex = index + 1
            if (skippedLines.contains(lineIndex)) {
                return@forEachIndexed
            }

            val isMatchAtx = atxHeaderRegex.containsMatchIn(line)
            // True when the line does not end in '#' plus optional whitespace, so "##A ##" is not
            // reported.
            val isClosedAtx = !trailingHashesRegex.containsMatchIn(line)
            val isHashEmoji = !line.contains("#\uFE0F\u20E3")

            if (isMatchAtx && isClosedAtx && isHashEmoji) {
                val firstHashMatch = Regex("^#+").find(line)
                // The column is 1-based and points past the hashes: "###Intro" has 3 hashes, so
                // the column is 4.
                val columnIndex = (firstHashMatch?.value?.length ?: 0) + 1

                errors.add(LintError(ruleId = ruleType, lineNumber = lineIndex, columnNumber = columnIndex))

                ALog.e("cb_lint", "Missing space after ATX style header,lineIndex:${lineIndex},columnIndex:${columnIndex}")
            }
        }

        return errors
    }

    override fun applyFixes(content: String, errors: List<LintError>): String {
        val lines = content.lines().toMutableList()
        val sortedErrors = errors.sortedWith(HeadingLineComparator())
        for (error in sortedErrors) {
            if (error.ruleId == ruleType) {
                val lineIndex = (error.lineNumber ?: 0) - 1
                if (lineIndex >= 0 && lineIndex < lines.size) {
                    val line = lines[lineIndex]
                    val match = Regex("^#+").find(line)
                    val hashCount = match?.value?.length ?: 0
                    if (hashCount > 0) {
                        val newLine = StringBuilder(line)
                        newLine.insert(hashCount, " ")
                        lines[lineIndex] = newLine.toString()
                    }
                }
            }
        }

        return lines.joinToString("\n")
    }
}
