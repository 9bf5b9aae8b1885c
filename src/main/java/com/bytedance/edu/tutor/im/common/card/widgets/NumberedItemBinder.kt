/*
 * Binds a ClickableItem into a numbered, single-line row of a multitype RecyclerView list. The
 * index label comes from the holder's layout position, and the content is a LaTeX text view cut
 * off with an ending ellipsis. Underlined items get the selected text color and pass their schema
 * to clickAction on tap, while other items get the default color.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.ev.latex.android.LaTeXtView
import com.edu.tutor.guix.style.ColorResolver

class NumberedItemBinder : LayoutBinder<ClickableItem>() {
    override val layoutResId = R.layout.forward_common_layout_numbered_item

    override fun onBindViewHolder(holder: KotlinViewHolder, item: ClickableItem) {
        val tvIndex = holder.containerView?.findViewById<View>(R.id.tvIndex) as TextView
        // Numbering is one-based from the layout position, so the first row shows "1.".
        tvIndex.text = "${holder.layoutPosition + 1}."
        val tvContent = holder.containerView?.findViewById<View>(R.id.tvContent) as LaTeXtView
        tvContent.setMaxLines(1)
        tvContent.setEllipsize(TextUtils.TruncateAt.END)
        tvContent.setGravity(Gravity.START)
        tvContent.setSingleLine(true)
        if (item.underlined) {
            tvContent.setTextColor(ColorResolver.resolveColor(R.color.guix_Textcolor_ContentSelect_inversion))
            tvContent.setText(item.content)
            tvContent.setClickListener {
                item.clickAction(item.schema)
            }
        } else {
            tvContent.setTextColor(ColorResolver.resolveColor(R.color.guix_Textcolor_ContentDefault))
            tvContent.setText(item.content)
            // The no-op listener replaces whatever listener a reused row was given when it last
            // showed an underlined item.
            tvContent.setClickListener { }
        }
    }
}
