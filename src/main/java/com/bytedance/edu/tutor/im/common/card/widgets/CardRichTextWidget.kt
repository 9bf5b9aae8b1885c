/*
 * Configures a rich text view for chat cards: it reads a markdown table border color and width
 * margin from XML, strips leading and trailing line breaks and non-breaking spaces from text, and
 * forwards styling calls to the inner text views. setLatexText and setTextWrapContent both switch
 * the target view to width-wrap mode before setting text. setTextWithCallback registers the frame
 * callback before delegating to setLatexText.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.render.RichTextView
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.edu.ev.latex.android.c.SpanTransformer
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.ev.latex.android.markdown.TableStyle
import com.edu.tutor.guix.style.toPx

class CardRichTextWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RichTextView(context, attrs) {

    init {
        isClickable = true
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CardRichTextWidget)
        // 处理MarkdownConfig
        val tableBorderColor = ta.getColor(1, Color.WHITE)
        val maxWidth = ScreenUtils.getScreenWidth(context) - ta.getDimensionPixelSize(0, 0)
        // 表格边框color不为空，才应用CustomMarkdownConfig。否则使用默认UI样式
        val config = if (tableBorderColor != Color.WHITE) CustomMarkdownConfig(tableStyle = TableStyle(tableBorderColor)) else null
        applyMarkdownConfig(maxWidth, config)
        ta.recycle()
    }

    fun setLatexText(text: String?){
        (getTargetTextView() as? TextView)?.apply {
            // The LaTeX text may be at most the screen width less 64 dp, e.g. 1080 − 192 = 888 px
            // at a density of 3.
            maxWidth = ScreenUtils.getScreenWidth(this@CardRichTextWidget.context) - 64.toPx()
        }
        getTargetTextView()?.setWidthWrapMode(true)

        this.setLaTeXText(text.trimHtmlSpaces())
    }

    fun setTextWrapContent(text: String?) {
        // 布局宽度设置为WRAP_CONTENT
        getTextView()?.apply {
            layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            // Assigning the same params object back makes the view request a new layout, so the
            // changed width takes effect.
            layoutParams = layoutParams
        }
        getTargetTextView()?.setWidthWrapMode(true)
        getTextView()?.text = text.trimHtmlSpaces()
    }

    /**
     * Color goes to the inner text view, not to this container.
     */
    override fun setTextColor(colorInt: Int) {
        getTextView()?.setTextColor(colorInt)
    }

    fun setTextAppearance(redId: Int) {
        getTextView()?.setTextAppearance(redId)
    }

    fun applyLineSpacing(add: Float, multiplier: Float) {
        getTextView()?.setLineSpacing(add, multiplier)
    }

    fun setPreIntercept(intercept: SpanTransformer) {
        getTargetTextView()?.setPreIntercept(intercept)
    }

    /**
     * The callback is set before the text, so it is already registered when rendering of this text
     * begins.
     */
    fun setTextWithCallback(text: String?, nextCallback: ()-> Unit) {
        getTargetTextView()?.setNextFrameCallback(nextCallback)
        setLatexText(text)
    }

    // 去掉首尾的空白、换行、<br/>和&nbsp;
    private fun String?.trimHtmlSpaces(): String {
        if (isNullOrEmpty()) {
            return ""
        }
        // trim() runs only once, before the loops. Whitespace exposed after a tag is removed
        // therefore stays. "  <br/>&nbsp;Hi\n<br/>" becomes "Hi", but "<br/> Hi" becomes " Hi".
        val builder = StringBuilder(trim())
        // Each pass removes at most one newline, then one "<br/>", then one "&nbsp;"; the loop
        // ends when none of the three starts the text, and plain spaces are never removed here.
        while (builder.startsWith("<br/>") || builder.startsWith("&nbsp;") || builder.startsWith("\n")) {
            if (builder.startsWith("\n")) builder.delete(0, 1)
            if (builder.startsWith("<br/>")) builder.delete(0, 5)
            if (builder.startsWith("&nbsp;")) builder.delete(0, 6)
        }
        // The trailing loop mirrors the leading one, so "Hi<br/>\n&nbsp;" becomes "Hi".
        while (builder.endsWith("<br/>") || builder.endsWith("&nbsp;") || builder.endsWith("\n")) {
            if (builder.endsWith("\n")) builder.delete(builder.length - 1, builder.length)
            if (builder.endsWith("<br/>")) builder.delete(builder.length - 5, builder.length)
            if (builder.endsWith("&nbsp;")) builder.delete(builder.length - 6, builder.length)
        }
        return builder.toString()
    }

    /**
     * Takes effect only when the target view is a MarkdownTextView; a null config keeps whatever
     * config that view already has and only updates the max width.
     */
    fun applyMarkdownConfig(maxMarkdownWidth: Int, config: CustomMarkdownConfig?) {
        getTargetTextView().let {
            (it as? MarkdownTextView)?.apply {
                setMarkdownMaxWidth(maxMarkdownWidth)
                config?.let { cfg -> setMarkdownConfig(cfg) }
            }
        }
    }

    /**
     * Hands taps back to the parent row: the text view stops taking clicks and drops any pressed
     * state.
     */
    fun reset() {
        isPressed = false
        getTextView()?.apply {
            isClickable = false
            isLongClickable = false
            isPressed = false
        }
    }

    /**
     * Results are memoized in viewCache; the cast to T is unchecked, so asking for the wrong type
     * fails only where the result is used as that type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findCachedView(id: Int): T? {
        return (viewCache[id] ?: findViewById<View?>(id)?.apply {
            viewCache[id] = this
        }) as T?
    }
}
