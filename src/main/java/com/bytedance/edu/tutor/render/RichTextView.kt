/*
 * A FrameLayout that inflates view_rich_text and drives the MarkdownTextView inside it, looked up
 * through findCachedView. At construction only richTextColor and richTextStyle are read from the
 * XML attributes. The style resource goes through setLatexViewAttrs, which reads gravity, padding,
 * min height and line spacing from that style and pushes them onto the markdown view. The other
 * setters forward to the markdown view and do nothing when it cannot be found.
 */
package com.bytedance.edu.tutor.render

import android.content.Context
import android.content.res.TypedArray
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import com.brisabex.hippo.R
import com.edu.ev.latex.android.LatexViewOptions
import com.edu.ev.latex.android.b.ImageTapHandler
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.tutor.guix.style.ColorResolver

open class RichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val TAG = "RichTextView"
    private var lineSpacing = 1f
    private var gravity: Int = 0
    private var paddingTop: Int = 0
    private var paddingBottom: Int = 0
    private var minHeight: Int = 0
    private var styleResId: Int? = 0
    val viewCache = mutableMapOf<Int, View>()

    @ColorInt
    private var textColor: Int = ColorResolver.resolveColor(2131099863)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_rich_text, this)
        val a = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                android.R.attr.gravity,
                android.R.attr.paddingTop,
                android.R.attr.paddingBottom,
                android.R.attr.minHeight,
                android.R.attr.lineSpacingMultiplier,
                com.brisabex.hippo.R.attr.richTextColor,
                com.brisabex.hippo.R.attr.richTextStyle
            ),
            defStyleAttr,
            0
        )
        readStyledAttributes(a)
        a.recycle()
        // Links in the text are clickable by default, and disableLinks turns this off.
        enableLinks()
    }

    private fun readStyledAttributes(a: TypedArray) {
        // Indices follow the attribute array above: 6 is richTextStyle and 5 is richTextColor. A
        // value of -1 means no style was given, so the style step is skipped.
        val style = a.getResourceId(6, -1)
        textColor = a.getColor(5, ColorResolver.resolveColor(2131099863))
        if (style != -1) {
            setLatexViewAttrs(style)
        }
    }

    fun setContentStyle(@StyleRes styleId: Int) {
        setLatexViewAttrs(styleId)
    }

    open fun setTextColor(@ColorInt color: Int) {
        textColor = color
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.setTextColor(textColor)
    }

    fun getTextView(): TextView? {
        return findCachedView<MarkdownTextView?>(R.id.markdown_text_view)
    }

    private fun setLatexViewAttrs(@StyleRes styleId: Int) {
        styleResId = styleId
        // The appearance is applied first so that the gravity, padding, min height, spacing and
        // color set below take priority over what the appearance sets.
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.setTextAppearance(styleId)
        val arr = context.obtainStyledAttributes(
            styleId, intArrayOf(
                android.R.attr.gravity,
                android.R.attr.paddingTop,
                android.R.attr.paddingBottom,
                android.R.attr.minHeight,
                android.R.attr.lineSpacingMultiplier,
                com.brisabex.hippo.R.attr.richTextColor,
                com.brisabex.hippo.R.attr.richTextStyle
            )
        )
        // Indices 0 to 4 match the array order, and absent attributes fall back to 0 for padding
        // and height, the given default gravity and a spacing multiplier of 1.
        paddingTop = arr.getDimensionPixelSize(1, 0)
        paddingBottom = arr.getDimensionPixelSize(2, 0)
        minHeight = arr.getDimensionPixelSize(3, 0)
        gravity = arr.getInt(0, 0x800033)
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.gravity = gravity
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.minHeight = minHeight
        // Horizontal padding is always reset to 0 here.
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.setPadding(0, paddingTop, 0, paddingBottom)
        lineSpacing = arr.getFloat(4, 1f)
        // Every value is read before recycle because the array must not be used after it.
        arr.recycle()
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.setLineSpacing(0f, lineSpacing)
        // Puts back the stored color so that applying a style does not keep the appearance's text
        // color.
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.setTextColor(textColor)
    }

    fun enableLinks() {
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.movementMethod = LinkMovementMethod.getInstance()
    }

    fun disableLinks() {
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.movementMethod = null
    }

    fun setTutorImageTapListener(listener: ImageTapHandler) {
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.setTutorImageListener(listener)
    }

    fun setMarkdownMaxWidth(maxWidth: Int) {
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.setMarkdownMaxWidth(maxWidth)
    }

    fun setTextParseInterceptor(interceptor: ((Spannable) -> Spannable)?) {
        // A non-null interceptor is wrapped so that a null Spannable passes through as null
        // without calling it; a null interceptor is handed on as null.
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.setTextParseInterceptor(interceptor?.let { f -> { text: Spannable? -> text?.let(f) } })
    }

    fun setLaTeXText(text: CharSequence?) {
        findCachedView<MarkdownTextView?>(R.id.markdown_text_view)?.setLaTeXText(text)
    }

    open fun getTargetTextView(): LatexViewOptions? {
        return findCachedView<MarkdownTextView?>(R.id.markdown_text_view)
    }

    // Looks a child view up once and caches it by id
    @Suppress("UNCHECKED_CAST")
    open fun <T : View?> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            // Returning null here exits findCachedView without storing anything, so a view that is
            // not found is searched for again on the next call. The cast relies on the caller's T.
            findViewById<View>(id) ?: return null
        } as T
    }
}
