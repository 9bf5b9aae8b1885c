package com.valreria.business.markdown.api

import android.app.Application
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.valreria.business.markdown.api.host.ErrorLogger
import com.valreria.business.markdown.api.host.Logger2
import com.valreria.business.markdown.api.host.errorLogger as markdownErrorLogger
import com.valreria.business.markdown.api.latex.LatexConfig
import com.valreria.business.markdown.api.latex.getLatexPlugin
import com.valreria.business.markdown.api.model.GkFSChunkStorageInfo
import com.valreria.business.markdown.api.model.MarkdownRenderConfig
import com.valreria.business.markdown.impl.markwon.RenderFlags
import io.noties.markwon.Markwon
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.AsyncDrawableSpan

/**
 * The markdown engine: parses markdown (headings, lists, tables, emphasis, HTML) with Markwon, and
 * hands LaTeX formulas to the LaTeX plugin when the config enables them.
 */
class ApplicationProvider private constructor() {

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
        val builder = Markwon.builder(context)
            .usePlugin(TablePlugin.create(context))
            .usePlugin(HtmlPlugin.create())
        if (config.enableLatex) {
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
        val spanned = builder.build().toMarkdown(content)
        val spannable = spanned as? Spannable ?: SpannableStringBuilder(spanned)
        val imageUrls = if (checkImageExist) {
            spannable.getSpans(0, spannable.length, AsyncDrawableSpan::class.java)
                .map { it.drawable.destination }
        } else {
            emptyList()
        }
        return RenderFlags(spannable, imageUrls)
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
