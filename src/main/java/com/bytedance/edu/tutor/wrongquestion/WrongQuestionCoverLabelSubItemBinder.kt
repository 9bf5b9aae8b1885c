/*
 * Binds one selectable label chip. It shows the label name, or an empty string when the name is
 * null, mirrors isSelected onto a frame view, and reports taps along with the holder's position.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

class WrongQuestionCoverLabelSubItemBinder(private val onItemClick: (Int, WrongQuestionCoverLabelSubItemInfo) -> Unit) : LayoutBinder<WrongQuestionCoverLabelSubItemInfo>() {

    override val layoutResId: Int
        get() = 2131624764

    override fun onBindViewHolder(holder: KotlinViewHolder, item: WrongQuestionCoverLabelSubItemInfo) {
        this.bindSubItem(holder as KotlinViewHolder, item as WrongQuestionCoverLabelSubItemInfo)
    }

    private fun bindSubItem(holder: KotlinViewHolder, item: WrongQuestionCoverLabelSubItemInfo) {
        val selectView = holder.itemView.findViewById<FrameLayout>(2131428710)
        // layoutPosition is read when the tap happens, not at bind time, so the index matches the
        // list position the parent binder compares against its data.
        selectView.setClickListener { onItemClick(holder.layoutPosition, item) }

        selectView.isSelected = item.isSelected
        holder.itemView.findViewById<TextView>(2131428716).text = item.label.name ?: ""
    }
}
