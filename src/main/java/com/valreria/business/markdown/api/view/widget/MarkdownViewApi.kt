package com.valreria.business.markdown.api.view.widget

import com.valreria.business.markdown.api.view.text.TextViewProvider

/**
 * A view that shows rendered markdown: the width its text is laid out for, and how a selection
 * in it looks and where one may be made.
 */
interface MarkdownViewApi : TextViewProvider {
    fun getMarkdownWidth(): Int

    fun getSelectedColor(): Int

    fun canSelectRange(start: Int, end: Int): Boolean
}
