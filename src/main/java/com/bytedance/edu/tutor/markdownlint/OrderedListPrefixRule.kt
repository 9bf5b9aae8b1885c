/*
 * Finds numbered lines that cmark folded into an ordered-list item's paragraph because no space
 * follows the dot, such as "2.second" under "1. first", and inserts that space. collectErrors
 * reads the item's own number and the next item's number from the raw source lines. It accepts
 * only lines that continue the count and stay below the next item's number. applyFixes re-matches
 * each reported line.
 */
package com.bytedance.edu.tutor.markdownlint

class OrderedListPrefixRule : MarkdownLintRule {
    val ruleType = MarkdownErrorType.ORDERLIST_PREFIX.key

    /**
     * Digits, then a dot not followed by another digit, then a non-space character: "2.b" matches,
     * while "3.14" and "2. b" do not.
     */
    private val prefixPattern = Regex("^\\s*([0-9]+)\\.(?!\\d)([^\\s\\n\\r].*)")
    private val listItemPattern = Regex("^\\s*([0-9]+)\\..*")

    override fun lint(content: String, node: com.flow.cmark.adapter.CMarkNodeJava?): List<LintError> {
        if (node == null) return emptyList()
        val errors = mutableListOf<LintError>()
        collectErrors(content, node, errors)
        return errors
    }

    private fun collectErrors(content: String, node: com.flow.cmark.adapter.CMarkNodeJava, errors:
    MutableList<LintError>) {

        if (node.typeString == "paragraph" && node.parent?.typeString == "item") {
            // Only ordered lists are checked; other paragraphs inside list items end the walk here
            val listNode = node.parent?.parent ?: return
            if (listNode.listType != 2) return
            var lastValidNumber = try {
                // startLine is 1-based, hence the -1; an unreadable number gives -1, which skips
                // the check below.
                val itemNumLine = content.lines().elementAtOrNull(node.parent!!.startLine - 1) ?: ""
                val itemNumMatch = listItemPattern.find(itemNumLine)
                itemNumMatch?.groupValues?.get(1)?.toIntOrNull() ?: -1
            } catch (e: Exception) { -1 }

            val nextItemNumber = try {
                val nextItem = node.parent?.next
                if (nextItem != null && nextItem.typeString == "item") {
                    val itemNumLine = content.lines().elementAtOrNull(nextItem.startLine - 1) ?: ""
                    val itemNumMatch = listItemPattern.find(itemNumLine)
                    itemNumMatch?.groupValues?.get(1)?.toIntOrNull() ?: -1
                } else {
                    // A last item puts no upper limit on the numbers that follow; an unreadable
                    // next number gives -1, so nothing is flagged.
                    Int.MAX_VALUE
                }
            } catch (e: Exception) {
                Int.MAX_VALUE
            }

            if (lastValidNumber != -1) {

                // The first line is the item's own text, so scanning starts at the second line.
                node.content.lines().forEachIndexed { currentIndex, line ->
                    if (currentIndex > 0) {
                        val match = prefixPattern.find(line)
                        if (match != null) {
                            val currentNumber = match.groupValues[1].toIntOrNull()
                            val expectedNext = lastValidNumber + 1
                            // Only the next number in sequence counts: after item 1, "2.b" and
                            // then "3.c" are flagged, while "5.x" is not.
                            if (currentNumber != null && currentNumber == expectedNext &&
                                    currentNumber < nextItemNumber) {
                                errors.add(createError(node.startLine + currentIndex, line, match, skipFirstChar = true))
                                lastValidNumber = currentNumber
                            }
                        }
                    }
                }
            }
        }

        var child = node.firstChild
        while (child != null) {
            collectErrors(content, child, errors)
            child = child.next
        }
    }

    private fun createError(lineNumber: Int, line: String, match: MatchResult, skipFirstChar: Boolean): LintError {
        val digitLength = match.groupValues[1].length
        val offset = if (skipFirstChar) digitLength + 1 else digitLength
        // The pattern is anchored at 0, so "2.b" gives 0 + 2 + 1 = column 3, the 'b'.
        return LintError(ruleType, lineNumber, match.range.first + offset + 1)
    }

    override fun applyFixes(content: String, errors: List<LintError>): String {
        val lines = content.lines().toMutableList()
        errors.filter { it.ruleId == ruleType }
            .sortedWith(OrderedListLineComparator())
            .forEach { error ->
                val lineIndex = (error.lineNumber ?: 0) - 1
                if (lineIndex in lines.indices) {
                    val line = lines[lineIndex]
                    prefixPattern.find(line)?.let { match ->
                        // 在数字后插入空格
                        val numberEnd = match.groups[1]!!.range.last + 2
                        val newLine = line.substring(0, numberEnd) + " " + line.substring(numberEnd)
                        lines[lineIndex] = newLine
                    }
                }
            }
        return lines.joinToString("\n")
    }
}
