package com.valreria.bussiness.markdown.latex

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ReplacementSpan
import com.valreria.business.markdown.api.latex.LatexConfig
import com.valreria.business.markdown.api.latex.LatexPluginApi
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.ext.onetex.LatexBlockParser
import io.noties.markwon.ext.onetex.LatexBracketBlockParser
import org.commonmark.node.AbstractVisitor
import org.commonmark.node.CustomNode
import org.commonmark.node.Node
import org.commonmark.node.Text
import org.commonmark.parser.Parser
import kotlin.math.roundToInt

/**
 * The LaTeX plugin that getLatexPlugin() loads. Formulas written within a line as `$…$`, `$$…$$`,
 * `\(…\)` or `\[…\]` are taken out before markdown parses the text, so their characters are never
 * read as markdown, and come back as [LatexNode]s; a block fenced by a line of `$` or opened by a
 * line `\[` (`\(`) is parsed by the LaTeX block parsers. Both render with a [LatexFormulaSpan].
 */
class LatexPluginImpl : LatexPluginApi {

    /** The stand-in renderer draws with the platform's fonts, so there is nothing to load. */
    override fun init(context: Context) = Unit

    override fun getPlugin(context: Context, latexConfig: LatexConfig): AbstractMarkwonPlugin = LatexMarkwonPlugin(latexConfig)

    override fun getNodeReportMap(): Map<Class<out Node>, String> = mapOf(LatexNode::class.java to "latex")

    override fun modifyLatexMathBlockContent(node: Node, content: String) {
        (node as? LatexNode)?.latex = content
    }
}

/** A formula in the parsed document; [display] is true for `$$…$$` and `\[…\]`. */
class LatexNode(var latex: String, val display: Boolean) : CustomNode()

private class LatexMarkwonPlugin(private val config: LatexConfig) : AbstractMarkwonPlugin() {
    private val formulas = mutableListOf<LatexNode>()

    override fun processMarkdown(markdown: String): String {
        formulas.clear()
        return FORMULA.replace(markdown) { match ->
            val groups = match.groupValues
            val display = groups[1].isNotEmpty() || groups[2].isNotEmpty()
            val latex = groups.drop(1).first { it.isNotEmpty() }.trim()
            formulas.add(LatexNode(latex, display))
            "$MARK_START${formulas.size - 1}$MARK_END"
        }
    }

    override fun beforeRender(node: Node) {
        if (formulas.isEmpty()) return
        val texts = mutableListOf<Text>()
        node.accept(object : AbstractVisitor() {
            override fun visit(text: Text) {
                texts.add(text)
            }
        })
        texts.forEach(::splitFormulas)
    }

    /** Replaces the formula marks in [text] by their nodes, keeping the text around them. */
    private fun splitFormulas(text: Text) {
        val literal = text.literal
        var anchor: Node = text
        var last = 0
        MARK.findAll(literal).forEach { match ->
            if (match.range.first > last) {
                anchor = anchor.insertNext(Text(literal.substring(last, match.range.first)))
            }
            val formula = formulas.getOrNull(match.groupValues[1].toInt()) ?: return@forEach
            anchor = anchor.insertNext(LatexNode(formula.latex, formula.display))
            last = match.range.last + 1
        }
        if (anchor === text) return
        if (last < literal.length) anchor.insertNext(Text(literal.substring(last)))
        text.unlink()
    }

    private fun Node.insertNext(node: Node): Node {
        insertAfter(node)
        return node
    }

    override fun configureParser(builder: Parser.Builder) {
        builder.customBlockParserFactory(LatexBlockParser.Factory())
        builder.customBlockParserFactory(LatexBracketBlockParser.Factory())
    }

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        builder.on(LatexNode::class.java) { visitor, node ->
            val start = visitor.length()
            visitor.builder().append(node.latex)
            visitor.setSpans(start, LatexFormulaSpan(node.latex, node.display, config))
        }
        builder.on(io.noties.markwon.g.a_2::class.java) { visitor, node ->
            val latex = node.a.orEmpty().trim()
            visitor.blockStart(node)
            val start = visitor.length()
            visitor.builder().append(latex)
            visitor.setSpans(start, LatexFormulaSpan(latex, true, config))
            visitor.blockEnd(node)
        }
    }

    companion object {
        private const val MARK_START = '\uE000'
        private const val MARK_END = '\uE001'
        private val MARK = Regex("$MARK_START(\\d+)$MARK_END")
        private val FORMULA = Regex(
            """\$\$([^\n]+?)\$\$|\\\[([^\n]+?)\\]|\\\(([^\n]+?)\\\)|\$([^$\n]+?)\$"""
        )
    }
}

/**
 * Stand-in for the LaTeX renderer: the formula's source is drawn as one unbroken run in the
 * config's size and colour, bold, slanted or underlined as the config says.
 */
class LatexFormulaSpan(
    val latex: String,
    val display: Boolean,
    private val config: LatexConfig,
) : ReplacementSpan() {

    private fun formulaPaint(paint: Paint) = TextPaint(paint).apply {
        textSize = config.fontSize
        color = config.textColor
        isFakeBoldText = config.bold
        textSkewX = if (config.italic) -0.25f else 0f
        isUnderlineText = config.underline
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val formulaPaint = formulaPaint(paint)
        fm?.let { formulaPaint.getFontMetricsInt(it) }
        return formulaPaint.measureText(latex).roundToInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint,
    ) {
        canvas.drawText(latex, x, y.toFloat(), formulaPaint(paint))
    }
}
