/*
 * Callback with separate hooks to display and to clear a given MarkdownTextView.
 */
package com.bytedance.edu.tutor.im.business.call.subtitle

import com.edu.ev.latex.android.markdown.MarkdownTextView

interface SubtitleMarkdownCallback {
    fun displayMarkdown(markdownView: MarkdownTextView)
    fun clearMarkdown(markdownView: MarkdownTextView)
}
