/*
 * Replaces the inherited b() result with a link node when the text in origin starts with b.d() and
 * a(linkPattern) gives a match; in every other case super.b() decides.
 */
package io.noties.markwon.plugin

import com.bytedance.frameworks.apm.trace.MethodCollector
import io.noties.markwon.c.o
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern
import org.commonmark.a.q
import org.commonmark.node.Node

internal class ButtonDetailClickEvent(origin: AtomicReference<String>) :
    o() {
    /**
     * The text is read again on every b() call, so a value stored in the reference later is used.
     */
    private val origin: AtomicReference<String>

    init {
        MethodCollector.i(27954)
        this.origin = origin
        MethodCollector.o(27954)
    }

    override fun b(): Node? {
        MethodCollector.i(27858)
        val result: Node?

        // a link whose destination is not closed yet ("[text](...") becomes a link node
        val text = origin.get()
        if (text.startsWith(b.d())) {
            val maybeLink = a(linkPattern)
            if (maybeLink != null) {
                val tm = textPattern.matcher(maybeLink)
                val textStr = if (tm.find()) tm.group() else ""
                val linkNode = GkFSChunkTidyInfo(q("", textStr))
                linkNode.b(a(maybeLink))
                result = linkNode
                MethodCollector.o(27858)
                return result
            }
        }

        result = super.b()
        MethodCollector.o(27858)
        return result
    }

    companion object {

        @JvmField
        val linkPattern: Pattern

        @JvmField
        val textPattern: Pattern

        init {
            MethodCollector.i(28054)
            linkPattern = Pattern.compile("^\\[.+\\]\\([^\\[\\)]*$")
            textPattern = Pattern.compile("(?!\\[)([^\\]])*")
            MethodCollector.o(28054)
        }
    }
}
