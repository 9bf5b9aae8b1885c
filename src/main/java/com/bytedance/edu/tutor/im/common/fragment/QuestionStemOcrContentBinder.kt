/*
 * Binds QuestionStemOcrContent to a RichTextView that renders the OCR string as Markdown with
 * LaTeX. Width and Markdown config are applied on each bind before the text is set.
 */
package com.bytedance.edu.tutor.im.common.fragment

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.render.RichTextView
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.ixlaren.photo.uikit.recyclerview.multitype.KotlinViewHolder
import com.ixlaren.photo.uikit.recyclerview.multitype.binder.ItemBinder

class QuestionStemOcrContentBinder(private val maxWidth: Int) :
    ItemBinder<QuestionStemOcrContent>() {

    override fun onBindViewHolder(holder: KotlinViewHolder, item: QuestionStemOcrContent) {
        // Width and config are set before setLaTeXText so the text is laid out with them.
        holder.containerView?.findViewById<RichTextView>(R.id.abj)!!.setMarkdownMaxWidth(maxWidth)
        (holder.containerView?.findViewById<RichTextView>(R.id.abj)!!.getTargetTextView() as? MarkdownTextView)?.setMarkdownConfig(
            CustomMarkdownConfig(imgUnit = "dp"))
        holder.containerView?.findViewById<RichTextView>(R.id.abj)!!.setLaTeXText(item.ocrContent)
    }

    override fun getLayoutId(): Int {
        // layout resource of the question stem OCR text item
        return 2131624613
    }

}
