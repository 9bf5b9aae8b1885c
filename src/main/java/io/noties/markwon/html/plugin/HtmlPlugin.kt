/*
 * Configures a Markwon plugin from two bit masks: flags controls the theme, the parser setup and
 * which content kinds visitMaybe handles, while a bit set in either flags or extraFlags adds an
 * action to the DocumentNode registry. processMarkdown stores the raw input in an AtomicReference
 * that every registered action shares, and afterSetText resets it to an empty string afterwards.
 * While rendering, visitMaybe tests a MaybeNode's content against each enabled kind in turn. A
 * handler that returns true ends the visit; otherwise control falls through to IgnoringVisitor,
 * which visits the children but emits no Text.
 */
package io.noties.markwon.html.plugin

import android.widget.TextView
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.AbstractVisitor
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.action.DocumentNode
import io.noties.markwon.action.ImageNode
import io.noties.markwon.action.LinkRenderer
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.html.jsoup.parser.CharacterReader
import io.noties.markwon.html.jsoup.parser.ParseErrorList
import io.noties.markwon.html.jsoup.parser.Token
import io.noties.markwon.html.jsoup.parser.Tokeniser
import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.internal.DocumentParser
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.HtmlInline
import org.commonmark.node.Image
import org.commonmark.node.Link
import org.commonmark.node.Node
import org.commonmark.node.Text
import org.commonmark.parser.Parser
import java.util.concurrent.atomic.AtomicReference

/**
 * Flag bits: 1 - html inline, 2 - image, 4 - link, 8 - table, 16 - custom fenced code block parsing.
 * [extraFlags] only enables the registry actions.
 */
open class HtmlPlugin(
    @JvmField val flags: Int = 29,
    @JvmField val extraFlags: Int = 2
) : AbstractMarkwonPlugin() {

    companion object

    /**
     * Each action built in configure gets this same reference, so they all read the input that
     * processMarkdown stored.
     */
    private val markdown = AtomicReference<String>()

    override fun configureTheme(builder: MarkwonTheme.Builder) {
        // With the default flags of 29 (binary 11101), bit 2 is clear, so this passes false.
        builder.maybeImageEnabled(flags and 2 != 0)
    }

    override fun configure(registry: MarkwonPlugin.Registry) {
        // With the defaults 29 and 2, all four blocks register: bits 1, 4 and 8 come from flags
        // and bit 2 only from extraFlags.
        if (flags and 1 != 0 || extraFlags and 1 != 0) {
            registry.require(DocumentNode::class.java)
                .actions
                .add(HtmlVisitAction(markdown))
        }
        if (flags and 2 != 0 || extraFlags and 2 != 0) {
            registry.require(DocumentNode::class.java)
                .actions
                .forType(LinkRenderer::class.java)
                .add(HtmlLinkVisitAction(markdown))
        }
        if (flags and 4 != 0 || extraFlags and 4 != 0) {
            registry.require(DocumentNode::class.java)
                .actions
                .forType(ImageNode::class.java)
                .add(HtmlImageVisitAction(markdown))
        }

        if (flags and 8 != 0 || extraFlags and 8 != 0) {
            registry.require(DocumentNode::class.java)
                .actions
                .add(TableVisitAction(markdown))
        }
    }

    override fun configureParser(builder: Parser.Builder) {

        // register the post processor if any flag is set
        if (flags != 0) {
            // Any nonzero mask adds the post processor, even one with only bit 16 set.
            builder.postProcessor(HtmlBlockParserFactory())
        }

        // replace the default fenced code block parser
        if (flags and 0x10 != 0) {
            // FencedCodeBlock is taken out of the default block types so that the default fenced
            // parser is not enabled alongside the custom factory.
            val blockTypes = DocumentParser.getDefaultBlockParserTypes().toMutableSet()
            blockTypes.remove(FencedCodeBlock::class.java)
            builder.enabledBlockTypes(blockTypes)
            builder.customBlockParserFactory(MaybeFencedCodeBlockParser.HtmlInlineParserFactory())
        }
    }

    override fun processMarkdown(markdown: String): String {
        // This must run before rendering so the shared actions see the current input.
        this.markdown.set(markdown)
        return super.processMarkdown(markdown)
    }

    override fun afterSetText(textView: TextView) {
        super.afterSetText(textView)
        // Clearing the reference after the text is set means the actions do not keep the last
        // input.
        markdown.set("")
    }

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        builder.on(MaybeNode::class.java, ::visitMaybe)
    }

    /**
     * The checks run in order: inline, image, link, table. A clear bit, a type mismatch or a false
     * result falls through to the next check, and finally to IgnoringVisitor.
     */
    protected open fun visitMaybe(visitor: MarkwonVisitor, node: MaybeNode<*>) {
        val content = node.content
        if (flags and 1 != 0 && content is HtmlInline) {
            if (handleHtmlInline(visitor, content)) {
                return
            }
        }
        if (flags and 2 != 0 && content is Image) {
            if (handleHtmlBlock(visitor, content)) {
                return
            }
        }
        if (flags and 4 != 0 && content is Link) {
            if (visitText(visitor, content)) {
                return
            }
        }
        if (flags and 8 != 0 && content is TableBlock) {

            if (visitTable(visitor, content)) {
                return
            }
        }

        // not handled: render the children, skipping text
        IgnoringVisitor(visitor).visitChildren(node as Node)
    }

    protected open fun handleHtmlInline(visitor: MarkwonVisitor, maybe: HtmlInline): Boolean {
        // Throws if no visitor is registered for the node's class.
        val htmlAction: (HtmlInline) -> Unit = { html ->
            val node = html as Node
            val nodeVisitor = visitor.getNodeVisitor(node)
                ?: throw IllegalStateException("HTML feature require HtmlPlugin!!")
            nodeVisitor.visit(visitor, node)
        }
        // Only the first token is read, to learn whether the literal begins with a complete token.
        val parser = Tokeniser(CharacterReader(maybe.literal), ParseErrorList.noTracking())
        val token = parser.read()
        // no complete token: render only the pending tag, if any
        if (token.type === Token.TokenType.EOF) {
            // When the first token is EOF, only a pending tag (if any) is rendered as a new
            // HtmlInline. The method then returns false, so the later checks and IgnoringVisitor
            // still run.
            parser.tagPending?.let { tag ->
                val clone = HtmlInline().also {
                    it.literal = tag.toString()
                }
                htmlAction(clone)
            }
            return false
        }
        // The whole original literal is rendered, including anything after the first token.
        htmlAction(maybe)
        return true
    }

    protected open fun handleHtmlBlock(visitor: MarkwonVisitor, maybe: Image): Boolean {
        val node = maybe as Node

        // Null when no visitor is registered for this class; the method then returns false and
        // visitMaybe falls through.
        val nodeVisitor = visitor.getNodeVisitor(node)

        return if (nodeVisitor != null) {
            nodeVisitor.visit(visitor, node)
            true
        } else false
    }

    protected open fun visitText(visitor: MarkwonVisitor, maybe: Link): Boolean {
        // Only the title is appended, and the link's children are never visited, because returning
        // true skips IgnoringVisitor.
        visitor.builder().append(maybe.title)
        return true
    }

    protected open fun visitTable(visitor: MarkwonVisitor, maybe: TableBlock): Boolean {
        val node = maybe as Node

        // As in handleHtmlBlock, a missing visitor yields false and the children go to
        // IgnoringVisitor.
        val nodeVisitor = visitor.getNodeVisitor(node)

        return if (nodeVisitor != null) {
            nodeVisitor.visit(visitor, node)
            true
        } else false
    }

    /**
     * Only visit(Text) is overridden, and it emits nothing, so Text nodes reached through this
     * visitor add no output.
     */
    protected open class IgnoringVisitor(visitor: MarkwonVisitor) : AbstractVisitor(visitor) {
        override fun visit(node: Text) {
            // text is skipped
        }
    }
}
