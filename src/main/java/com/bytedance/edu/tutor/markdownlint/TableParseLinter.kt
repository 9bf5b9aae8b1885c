/*
 * Walks a CMark syntax tree depth-first and flags every text node whose literal looks like a
 * Markdown table delimiter row, which means a table that was left as plain text instead of being
 * parsed. lint collects these errors with their start positions. applyFixes then uses the errors'
 * line numbers to insert blank lines into the raw content.
 */
package com.bytedance.edu.tutor.markdownlint

import com.flow.cmark.adapter.CMarkNodeJava
import com.ss.android.agilelogger.ALog

/**
 * 校验解析出来的 表格 的格式
 */
class TableParseLinter: MarkdownLintRule {
    val tableRuleId = MarkdownErrorType.TABLE.key

    override fun lint(content: String, root: CMarkNodeJava?): List<LintError> {
        if (root == null) return emptyList()
        val errors = mutableListOf<LintError>()
        collectTableErrors(root, errors)
        return errors
    }

    private fun collectTableErrors(node: CMarkNodeJava, errors: MutableList<LintError>) {
        // 直接检查表格，不进行上下文匹配
        val typeString = node.typeString
        if (typeString == "text") {
            val literal = node.literal
            // Matches a whole literal such as "| --- | :-: |": a leading pipe, at least one dash,
            // only spaces, dashes, colons and pipes, then a trailing pipe.
            if (literal.matches("^\\s*\\|(?=.*-.*)[\\s\\-|:]+\\|\\s*$".toRegex())) {
                errors.add(LintError(tableRuleId, node.startLine, node.startColumn))
                ALog.e("cb_lint", "Table parse fail,lineIndex:${node.startLine},columnIndex:${node.startColumn}")
            }
        }
        // 遍历子节点
        var child = node.firstChild
        while (child != null) {
            collectTableErrors(child, errors)
            child = child.next
        }
    }

    override fun applyFixes(content: String, errors: List<LintError>): String {
        // 基于行号批量处理
        val lines = content.lines().toMutableList()
        val linesToRemove = mutableSetOf<Int>()
        errors.forEach { error ->
            if (error.ruleId == tableRuleId) {
                // 行号从1开始，转换为0基索引
                val lineIndex = (error.lineNumber ?: 0) - 1
                // Example: lineNumber 5 gives index 4, so an empty line goes in at index 3; a null
                // line number or one below 4 inserts nothing, and the set merges duplicates.
                if (lineIndex - 1 > 0) {
                    linesToRemove.add(lineIndex - 1)
                }
            }
        }

        // 从后往前插入空行，避免索引偏移
        linesToRemove.sortedDescending().forEach { lineIndex ->
            lines.add(lineIndex, "")
        }
        return lines.joinToString("\n")
    }
}
