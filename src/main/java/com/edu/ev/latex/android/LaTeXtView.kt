package com.edu.ev.latex.android

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.edu.ev.latex.config.LatexConfig
import com.valreria.business.markdown.api.ApplicationProvider
import com.valreria.business.markdown.api.model.MarkdownRenderConfig

/**
 * The text view that shows LaTeX text: markdown and its formulas are rendered through the markdown
 * engine. [ErrorListener] is told of errors met while rendering it.
 */
open class LaTeXtView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    interface ErrorListener {
        fun onError(e: Throwable)
    }

    private var nextFrameCallback: (() -> Unit)? = null

    /** With wrap mode on, the view is as wide as its text rather than as its layout gives. */
    fun setWidthWrapMode(widthWrapMode: Boolean) {
        if (widthWrapMode) layoutParams?.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /** Runs once the text set next has been laid out. */
    fun setNextFrameCallback(callback: (() -> Unit)?) {
        nextFrameCallback = callback
    }

    /**
     * Shows [text] rendered; where rendering fails, the error goes to LatexConfig's listener and the
     * text shows as it is. The next-frame callback is posted, so it runs after the new layout.
     */
    open fun setLaTeXText(text: CharSequence?) {
        val rendered = if (text.isNullOrEmpty()) null else try {
            ApplicationProvider.instance()?.parseMarkdown(
                this,
                text.toString(),
                true,
                MarkdownRenderConfig(defaultTextSize = textSize, defaultTextColor = currentTextColor, enableLatex = true)
            )?.spannable
        } catch (e: Exception) {
            LatexConfig.viewCallback?.onError(e)
            null
        }
        setText(rendered ?: text)
        post { nextFrameCallback?.invoke() }
    }

    companion object {
        private val dollarFormula = Regex("(?<!\\\\)\\$(.+?)(?<!\\\\)\\$")

        /**
         * The text in the form the LaTeX parser reads: each unescaped "$…$" formula becomes
         * "<tex>…</tex>", its "&", "<" and ">" HTML-escaped when [escapeHtml] is set (the parser
         * unescapes formula bodies). Escaped dollars stay as "\\$".
         */
        fun toPlainText(text: String, escapeHtml: Boolean): String = dollarFormula.replace(text) {
            val body = it.groupValues[1]
            val tex = if (escapeHtml) body.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") else body
            "<tex>" + tex + "</tex>"
        }
    }
}
