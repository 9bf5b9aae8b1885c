package com.valreria.business.markdown.api

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.valreria.business.markdown.api.host.ConfigProvider
import com.valreria.business.markdown.api.host.ErrorLogger
import com.valreria.business.markdown.api.host.MarkdownConfig
import com.valreria.business.markdown.api.host.Logger2
import com.valreria.business.markdown.api.host.errorLogger as markdownErrorLogger
import com.valreria.business.markdown.api.latex.LatexConfig
import com.valreria.business.markdown.api.latex.getLatexPlugin
import com.valreria.business.markdown.api.model.GkFSChunkStorageInfo
import com.valreria.business.markdown.api.model.MarkdownRenderConfig
import com.valreria.business.markdown.impl.markwon.RenderFlags
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.g_2
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.AsyncDrawableSpan
import org.commonmark.node.CustomNode
import org.commonmark.node.Node
import org.commonmark.node.Text

/**
 * The markdown engine: parses markdown (headings, lists, tables, emphasis, HTML) with Markwon, and
 * hands LaTeX formulas to the LaTeX plugin when the config and the host's settings enable them.
 */
class ApplicationProvider private constructor() {

    /** The host's markdown settings, handed in at start-up; null until then. */
    @Volatile
    private var hostConfig: MarkdownConfig? = null

    /** Takes the host's markdown settings, which each later parse reads. */
    fun init(application: Application, provider: ConfigProvider) {
        hostConfig = provider.getMarkdownSettings()
    }

    /**
     * Renders [content] for [view], whose text paint sizes the spans. With [checkImageExist] the
     * addresses of the images in the text are collected too. A failed parse goes to the error
     * logger and gives null.
     */
    fun parseMarkdown(
        view: TextView,
        content: String,
        checkImageExist: Boolean,
        config: MarkdownRenderConfig,
    ): GkFSChunkStorageInfo? {
        return try {
            render(view, content, checkImageExist, config)
        } catch (e: Exception) {
            markdownErrorLogger?.logError(e, content)
            null
        }
    }

    private fun render(
        view: TextView,
        content: String,
        checkImageExist: Boolean,
        config: MarkdownRenderConfig,
    ): GkFSChunkStorageInfo {
        val context = view.context
        val table = config.tableStyleProps
        val builder = Markwon.builder(context)
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureTheme(theme: MarkwonTheme.Builder) {
                    if (config.listItemColor != Color.TRANSPARENT) theme.listItemColor(config.listItemColor)
                    config.thematicBreakProps?.let { theme.thematicBreakHeight(it.height) }
                    config.codeBlockStyleProps?.let { theme.codeBlockTextColor(it.textColor) }
                }
            })
            .usePlugin(if (table == null) TablePlugin.create(context) else TablePlugin.create { theme ->
                theme.tableBorderColor(table.borderColor)
                    .tableBorderWidth(table.borderWidth)
                    .tableCellPadding(table.itemHorizontalPadding)
                    .tableHeaderRowBackgroundColor(table.headerBackgroundColor)
            })
            .usePlugin(HtmlPlugin.create { html -> config.markdownPlugins.forEach { html.addHandler(it) } })
        val host = hostConfig
        if (config.enableLatex && host?.isLatexEnabled() != false) {
            getLatexPlugin()?.let { latex ->
                latex.init(context)
                val latexConfig = LatexConfig.Companion.Builder()
                    .setFontSize(config.defaultTextSize)
                    .setTextColor(config.defaultTextColor)
                    .setBold(false)
                    .setItalic(false)
                    .setUnderline(false)
                    .build()
                builder.usePlugin(latex.getPlugin(context, latexConfig))
            }
        }
        val markwon = builder.build()
        val spanned = markwon.toMarkdown(content)
        val spannable = spanned as? Spannable ?: SpannableStringBuilder(spanned)
        val imageUrls = if (checkImageExist) {
            spannable.getSpans(0, spannable.length, AsyncDrawableSpan::class.java)
                .map { it.drawable.destination }
        } else {
            emptyList()
        }
        return RenderFlags(spannable, imageUrls, RenderFlags.Renderer(g_2(markwon)))
    }

    /**
     * The markdown document of [content] as the page's parse (tables included) reads it, for the
     * lint that checks what the parse left as plain text: each text run is a Text node under the node
     * of its block or inline. The width, image check and config do not change the document.
     */
    fun render(context: Context, maxWidth: Int, content: String, checkImageExist: Boolean, config: MarkdownRenderConfig): Node =
        toDocumentNode(Markwon.builder(context).usePlugin(TablePlugin.create(context)).build().parse(content))

    private fun toDocumentNode(node: Node): Node {
        val target = if (node is Text) Text(node.literal) else MarkdownNode()
        var child = node.firstChild
        while (child != null) {
            target.appendChild(toDocumentNode(child))
            child = child.next
        }
        return target
    }

    /** A block or inline of the document; its text runs are its Text children. */
    private class MarkdownNode : CustomNode()

    /**
     * Called when a result page closes, to drop the drawables that its renders kept. Each render
     * here builds its drawables afresh and keeps none between calls, so no pool is held to empty.
     */
    fun clearMarkdownDrawableCachePool() {
    }

    companion object {
        private val provider = ApplicationProvider()
        private var hostLogger: Logger2? = null
        private var hostErrorLogger: ErrorLogger? = null

        @JvmStatic
        fun instance(): ApplicationProvider? = provider

        /** The host application, whose resources the markdown sizes read. */
        @JvmStatic
        fun getApplication(): Application? = AppContextHolder.getApplication()

        /** The host's log, set at start-up. */
        val logger: Logger2? get() = hostLogger

        /** Where the host wants markdown errors reported, set at start-up. */
        val errorLogger: ErrorLogger? get() = hostErrorLogger

        @JvmStatic
        fun setLogger(logger: Logger2?) {
            hostLogger = logger
        }

        @JvmStatic
        fun setErrorLogger(errorLogger: ErrorLogger?) {
            hostErrorLogger = errorLogger
        }
    }
}
