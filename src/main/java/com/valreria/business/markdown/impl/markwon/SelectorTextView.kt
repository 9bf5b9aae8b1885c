/*
 * Selectable text view whose selector exists only while attached: one is created on each attach
 * and released and cleared on detach. Because of this, isInSelection answers false for any range
 * while the view is detached.
 */
package com.valreria.business.markdown.impl.markwon

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.valreria.business.markdown.api.view.text.TextSelectableTextView
import com.valreria.business.markdown.impl.textselector.TextSelector

/**
 * GestureTextView whose text can be selected while it is attached to a window.
 */
open class SelectorTextView @JvmOverloads protected constructor(
    context: Context, set: AttributeSet? = null, defStyle: Int = 0,
) : GestureTextView(context, set, defStyle), TextSelectableTextView {

    private var textSelector: TextSelectorImpl? = null
    /**
     * Both accessors route through asSelectorTextView, so overriding it changes all three.
     */
    override fun asTextView(): TextView = asSelectorTextView()
    override fun asGestureTextView(): GestureTextView = asSelectorTextView()
    override fun getTextSelector(): TextSelectorImpl? {
        return textSelector
    }

    fun setTextSelector(ts: TextSelectorImpl?) {
        textSelector = ts
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setTextSelector(TextSelectorImpl(this))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Released before the reference is cleared, so the selector is not dropped unreleased.
        getTextSelector()?.release()
        setTextSelector(null)
    }

    /**
     * Bounds are inclusive: with a selection of 5 to 10, the range 6 to 10 gives true and 4 to 8
     * gives false.
     */
    fun isInSelection(start: Int, end: Int): Boolean {
        if (start < 0) {
            return false
        }
        if (end < start) {
            return false
        }
        val t: TextSelector = getTextSelector() ?: return false
        if (!t.selecting) {
            return false
        }
        return start >= t.selectionStart && end <= t.selectionEnd
    }

    /**
     * Read from the span shared through TextSelector, so every instance gets the same color.
     */
    fun getSelectedColor(): Int {
        return TextSelector.selectionSpan.backgroundColor
    }

    companion object

    open fun asSelectorTextView(): SelectorTextView = this
}
