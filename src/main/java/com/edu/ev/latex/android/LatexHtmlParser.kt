/*
 * Converts HTML to a Spanned with Android's Html while a TagCallback can drop or post-process
 * elements. The prepended inject tag makes Html call handleTag at once, and that first call
 * installs this object as the XMLReader's content handler, keeping the old one as delegate. Every
 * SAX event reaches the delegate first, so Html still builds the text; start and end events also
 * track open elements with their start offsets and attributes.
 */
package com.edu.ev.latex.android

import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spanned
import java.util.ArrayDeque
import java.util.HashMap
import org.xml.sax.Attributes
import org.xml.sax.ContentHandler
import org.xml.sax.Locator
import org.xml.sax.XMLReader

class LatexHtmlParser private constructor(private val skipRule: TagCallback) :
    Html.TagHandler, ContentHandler {

    companion object {
        @Suppress("DEPRECATION")
        fun toSpanned(html: String, skipRule: TagCallback? = null): Spanned {
            // Without a rule no handler is passed and Html parses normally.
            val parser = skipRule?.let { LatexHtmlParser(it) }
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml("<inject/>$html", 16, null, parser)
            } else {
                Html.fromHtml("<inject/>$html", null, parser)
            }
        }
    }

    private class ElementInfo(
        val localName: String,
        val start: Int,
        val attributeMap: HashMap<String, String>,
        val skipContent: Boolean = false
    )

    private lateinit var text: Editable
    private var delegate: ContentHandler? = null
    private val elementStack = ArrayDeque<ElementInfo>()

    var enabled = true
    var depth = 1
    override fun handleTag(opening: Boolean, tag: String, output: Editable, reader: XMLReader) {
        // Only the first call acts; later unknown tags reach here through the delegate and are
        // ignored.
        if (delegate == null) {
            this.text = output
            this.delegate = reader.contentHandler
            reader.contentHandler = this
            // Root entry for the triggering tag.
            elementStack.addLast(ElementInfo(tag, tag.length, HashMap()))
        }
    }

    override fun startElement(
        uri: String,
        localName: String,
        qName: String,
        attributes: Attributes
    ) {
        delegate!!.startElement(uri, localName, qName, attributes)
        // Descendants of a skipped element are never pushed.
        if (hasSkippedAncestor()) return
        val map = HashMap<String, String>(attributes.length).apply {
            repeat(attributes.length) {
                put(attributes.getLocalName(it), attributes.getValue(it))
            }
        }
        val shouldSkipChildContent = skipRule.shouldSkipContent(localName, map)
        elementStack.addLast(
            ElementInfo(
                localName,
                text.length,
                map,
                shouldSkipChildContent
            )
        )
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        delegate!!.endElement(uri, localName, qName)
        val prevSkipName = if (elementStack.isNotEmpty()) elementStack.peekLast().localName else ""

        // Ignores end tags of untracked descendants: with <x> skipped and <b> inside it, </b> sees
        // x on top and returns, while </x> goes on.
        if (prevSkipName != localName && hasSkippedAncestor()) return

        // Drops entries left open by unclosed tags; if no name matches, the stack empties and
        // pollLast yields null.
        while (elementStack.isNotEmpty() && elementStack.peekLast().localName != localName) {
            elementStack.pollLast()
        }
        val info = elementStack.pollLast() ?: return
        if (info.skipContent) {
            // Deletion precedes onElementEnd, so for a skipped element the callback sees start
            // equal to the text length.
            text.delete(info.start, text.length)
        }
        skipRule.onElementEnd(localName, text, info.start, info.attributeMap)
    }

    /**
     * These overrides only forward, and they throw if handleTag has not run first.
     */
    override fun setDocumentLocator(locator: Locator) = delegate!!.setDocumentLocator(locator)

    override fun startDocument() = delegate!!.startDocument()

    override fun endDocument() = delegate!!.endDocument()

    override fun startPrefixMapping(prefix: String, uri: String) =
        delegate!!.startPrefixMapping(prefix, uri)

    override fun endPrefixMapping(prefix: String) = delegate!!.endPrefixMapping(prefix)

    override fun characters(ch: CharArray, start: Int, length: Int) =
        delegate!!.characters(ch, start, length)

    override fun ignorableWhitespace(ch: CharArray, start: Int, length: Int) =
        delegate!!.ignorableWhitespace(ch, start, length)

    override fun processingInstruction(target: String, data: String) =
        delegate!!.processingInstruction(target, data)

    override fun skippedEntity(name: String) = delegate!!.skippedEntity(name)

    private fun hasSkippedAncestor(): Boolean = elementStack.any { it.skipContent }
}
