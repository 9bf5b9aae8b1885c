package com.bytedance.edu.tutor.markdownlint

import com.bytedance.edu.tutor.markdown.MarkdownNodeParser
import org.commonmark.node.Text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The linter's rules find a heading without its space, a list number glued to its text and a table that did not parse, and repair each in the text. */
@RunWith(RobolectricTestRunner::class)
class MarkdownLinterTest {

    @Test
    fun headingListPrefixAndTableAreRepaired() {
        val content = listOf(
            "##Title",
            "",
            "1. one",
            "2.two",
            "",
            "Text",
            "| a | b |",
            "| --- | --- |",
            "| 1 | 2 |"
        ).joinToString("\n")

        val result = MarkdownLinter().lint(content, Text(content), MarkdownNodeParser.parse(content))

        assertEquals(
            listOf(
                LintError(MarkdownErrorType.HEADING.key, 1, 3),
                LintError(MarkdownErrorType.ORDERLIST_PREFIX.key, 4, 3),
                LintError(MarkdownErrorType.TABLE.key, 8, 1)
            ),
            result.errors
        )
        assertEquals(
            listOf("## Title", "", "1. one", "2. two", "", "Text", "", "| a | b |", "| --- | --- |", "| 1 | 2 |").joinToString("\n"),
            result.repairedContent
        )
        // The repaired text parses clean.
        val repaired = result.repairedContent!!
        assertEquals(emptyList<LintError>(), MarkdownLinter().lint(repaired, Text(repaired), MarkdownNodeParser.parse(repaired)).errors)
    }
}
