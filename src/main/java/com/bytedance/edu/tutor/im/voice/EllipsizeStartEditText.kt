/*
 * An edit text that, when its text overflows maxLines, cuts characters from the front and puts
 * "..." before the rest. onMeasure measures first, then counts the characters shown in the allowed
 * lines. If the text is longer, it replaces the displayed text with the cut version. The full text
 * is kept separately so callers can still read it.
 */
package com.bytedance.edu.tutor.im.voice

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet

class EllipsizeStartEditText : androidx.appcompat.widget.AppCompatEditText {
    private val ellipsisText = "..."

    /**
     * Keeps the uncut text, because onMeasure may later replace what is shown. getOrgText returns
     * "" when nothing was set.
     */
    fun setOrgText(c: CharSequence?) {
        orgText = c
        setText(c)
    }

    fun getOrgText(): String{
        return (orgText ?: "").toString()
    }
    private var orgText: CharSequence? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Nothing is cut when every line fits within maxLines.
        if (maxLines >= lineCount) {
            return
        }
        // Only multi-line fields with start ellipsizing are handled. Other settings keep the
        // default behaviour.
        if (maxLines > 1 && ellipsize == TextUtils.TruncateAt.START) {
            val textLength = text?.length ?: 0
            val visibleLength = visibleLength

            // Example: 50 characters with 20 visible passes 19. deleteCount is 31 and 30
            // characters are deleted, so "..." plus the last 20 characters remain.
            if (textLength > visibleLength) {
                setText(ellipsizeSequence(text, visibleLength - 1))
            }
        }
    }

    /**
     * Cuts the start of the text and puts the ellipsis in front of the rest.
     */
    private fun ellipsizeSequence(c: CharSequence?, visibleLength: Int): CharSequence? {
        if (c == null) {
            return null
        }

        if (visibleLength < 1) {
            return c
        }

        if (c.length <= visibleLength) {
            return c
        }

        // With only one visible character, the result is the ellipsis followed by the last
        // character.
        if (visibleLength == 1) {
            return if (c is SpannableStringBuilder) {
                c.delete(0, c.length - 1).insert(0, ellipsisText)
            } else {
                ellipsisText + c.subSequence(c.length - 1, c.length).toString()
            }
        }
        // keeps one original character more than visibleLength after the ellipsis
        val deleteCount = c.length - visibleLength
        // A SpannableStringBuilder is edited in place, which keeps its spans. Other sequences are
        // rebuilt as plain strings.
        return if (c is SpannableStringBuilder) {
            c.delete(0, deleteCount - 1).insert(0, ellipsisText)
        } else {
            ellipsisText + c.subSequence(deleteCount - 1, c.length).toString()
        }
    }

    /**
     * Counts the characters from the start of the first line to the end of line maxLines-1 in the
     * current layout.
     */
    private val visibleLength: Int
        get() {
            val start = layout.getLineStart(0)
            val end = layout.getLineEnd(maxLines - 1)

            return text.toString().substring(start, end).length
        }
}
