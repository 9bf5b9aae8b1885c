/*
 * Turns an oral-arithmetic question string with LaTeX and answer tags into a flat list of
 * OralTextBlock items. parseOralQuestion wraps parseLatex, running it on ttsDispatcher when async
 * parsing is enabled; on an exception it reports a crash and returns an empty list. parseLatex
 * first rewrites answer tags and single-digit powers into divider-separated markers, then renders
 * the text with LatexTextParser. It then walks the resulting LatexIconSpan spans in start order:
 * plain text between spans goes through parseSegments, and each span's LaTeX becomes an operator,
 * fraction or text block. mergeEllipsis runs last over the whole list.
 */
package com.bytedance.edu.tutor.study.util

import androidx.core.text.getSpans
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.study.oral.model2.OralTextBlock
import com.bytedance.edu.tutor.tools.AppContext
import com.edu.ev.latex.android.LatexTextParser
import com.edu.ev.latex.android.g.ttsDispatcher
import com.edu.ev.latex.android.markdown.isOnetexAsyncParseEnabled
import com.edu.ev.latex.android.span.LatexIconSpan
import kotlinx.coroutines.withContext

object OralQuestionParseHelper {
    /**
     * Compared only after symbolReplacements has been applied, and only against a span's whole
     * content, so "1+2" is not an operator.
     */
    private val operatorSymbols = setOf("+", "-", "£", "¥", "×", "÷", "=", ">", "<")
    private val symbolReplacements = mapOf("£" to "×", "¥" to "÷", "¡" to "-")
    /**
     * Case-insensitive and non-greedy across newlines; the whole tag, attributes and inner text
     * included, becomes one answer marker, so the inner text is dropped.
     */
    private val answerPattern by lazy { Regex("(?i)<answer[^>]*>((.|\\n)*?)</answer>") }
    private val fracPattern by lazy { Regex("\\\\frac\\{.+?\\}\\{.+?\\}") }
    /**
     * Matches a caret and exactly one digit, so "^12" yields power 1 and leaves "2" as text.
     */
    private val powerPattern by lazy { Regex("\\^\\d") }

    suspend fun parseOralQuestion(text: String): List<OralTextBlock> {
        // With the flag off, parsing runs directly in the caller's coroutine context.
        if (!isOnetexAsyncParseEnabled) {
            return try {
                parseLatex(text)
            } catch (e: Exception) {
                CrashReporter.report(IllegalArgumentException("parse latex error: $text", e), "oral_parse_latex")
                emptyList()
            }
        }
        return withContext(ttsDispatcher) {
            try {
                parseLatex(text)
            } catch (e: Exception) {
                CrashReporter.report(IllegalArgumentException("parse latex error: $text", e), "oral_parse_latex")
                emptyList()
            }
        }
    }

    fun parseLatex(text: String): List<OralTextBlock> {
        val context = AppContext.getContext()
        val parser = LatexTextParser(context, 30f, maxWidth = 2000)
        // Answer slots and single-digit powers become divider-separated markers
        var marked = answerPattern.replace(text, "[divider][answer][divider]")
        // For "x^2+y^2", powList is [2, 2]; the repeated 2 finds nothing left to replace, and
        // "x^2" becomes "x[divider][power2][divider]".
        val powList = powerPattern.findAll(marked).mapNotNull { it.value.substring(1).toIntOrNull() }.toList()
        for (power in powList) {
            marked = marked.replace("^$power", "[divider][power$power][divider]")
        }
        val builder = parser.parseTex(marked, "#")
        val result = ArrayList<OralTextBlock>()
        val spans = builder.getSpans<LatexIconSpan>()
        // If sorting throws, the spans stay in the order getSpans returned them.
        runCatching {
            spans.sortBy { builder.getSpanStart(it) }
        }
        var lastEnd = 0
        for (span in spans) {
            val spanStart = builder.getSpanStart(span)
            val spanEnd = builder.getSpanEnd(span)
            // Text from the previous span's end up to this span is split on the markers by
            // parseSegments.
            if (lastEnd < spanStart) {
                result.addAll(parseSegments(builder.subSequence(lastEnd, builder.getSpanStart(span)).toString()))
            }
            var texContent = span.icon.latexParam.latex
            for ((key, value) in symbolReplacements) {
                texContent = texContent.replace(key, value)
            }
            val content = texContent.removePrefix("#").removeSuffix("#")
            // A span whose whole content is one operator, such as "×", becomes a TitleContent
            // block.
            if (operatorSymbols.contains(content)) {
                result.add(OralTextBlock.TitleContent(content))
            } else {
                // For "1+\frac{3}{4}", "1+" is emitted as text and then SplitContent(3, 4)
                // follows; a span without a fraction is emitted as plain segments.
                var match = fracPattern.find(content)
                if (match == null) {
                    result.addAll(parseSegments(content))
                } else {
                    var pos = 0
                    while (match != null) {
                        if (match.range.first > pos) {
                            result.addAll(parseSegments(content.substring(pos, match.range.first)))
                        }
                        // A fraction that does not split into two parts adds no block, but its
                        // text is still skipped.
                        val parts = parseFracParts(match.value)
                        if (parts != null && parts.size == 2) {
                            // first() throws if a part yields no block, such as an empty
                            // numerator; parseOralQuestion catches the exception and returns an
                            // empty list.
                            val numerator = parseSegments(parts[0]).first()
                            val denominator = parseSegments(parts[1]).first()
                            result.add(OralTextBlock.SplitContent(numerator, denominator))
                        }
                        pos = match.range.last + 1
                        match = fracPattern.find(content, pos)
                    }
                    // Text after the last fraction inside the same span is kept as its own blocks.
                    if (pos < content.length) {
                        result.addAll(parseSegments(content.substring(pos)))
                    }
                }
            }
            // Advancing lastEnd keeps the span's covered text from also being emitted as plain
            // text.
            lastEnd = spanEnd
        }
        if (lastEnd < builder.length) {
            result.addAll(parseSegments(builder.subSequence(lastEnd, builder.length).toString()))
        }
        return mergeEllipsis(result)
    }

    // Joins a text ending with "···" and a following text starting with "···" into one "······" block
    private fun mergeEllipsis(blocks: List<OralTextBlock>): List<OralTextBlock> {
        val result: MutableList<OralTextBlock> = ArrayList()
        for (block in blocks) {
            if (block is OralTextBlock.TextContent2 && block.content.startsWith("···")) {
                val previous = result.lastOrNull()
                if (previous is OralTextBlock.TextContent2 && previous.content.endsWith("···")) {
                    result.removeLast()
                    // For "a···" followed by "···b", the output is "a", "······", "b"; empty head
                    // or tail parts are omitted.
                    val head = previous.content.substring(0, previous.content.length - 3)
                    if (head.isNotEmpty()) {
                        result.add(OralTextBlock.TextContent2(head))
                    }
                    result.add(OralTextBlock.TextContent2("······"))
                    val tail = block.content.substring(3)
                    if (tail.isNotEmpty()) {
                        result.add(OralTextBlock.TextContent2(tail))
                    }
                    continue
                }
            }
            result.add(block)
        }
        return result
    }

    private fun parseFracParts(str: String): List<String>? {
        val body = str.replace("\\frac", "")
        // For "\frac{3}{4}", body is "{3}{4}", inner is "3}{4" and the split gives ["3", "4"];
        // nested braces split at the first "}{".
        val inner = body.substring(1, body.length - 1)
        val parts = inner.split("}{")
        if (parts.size >= 2) {
            return parts.take(2).toList()
        }
        return null
    }

    private fun parseSegments(str: String): List<OralTextBlock> {
        // "[answer]" becomes EmptyBlock, "[power2]" becomes ParagraphContent("2") and empty pieces
        // are dropped; the answer marker must be the whole segment to match.
        val blocks = str.split("[divider]").mapNotNull { segment ->
            if (segment == "[answer]") {
                OralTextBlock.EmptyBlock
            } else if (segment.startsWith("[power")) {
                OralTextBlock.ParagraphContent(segment.substring(6).removeSuffix("]"))
            } else if (segment.isNotEmpty()) {
                OralTextBlock.TextContent2(segment)
            } else {
                null
            }
        }
        return blocks.toList()
    }
}
