/*
 * Binds a title row: the binder supplies the item_study_title_v2 layout and sets that layout's
 * TextView to the item's titleStr.
 */
package com.jalmeria.study

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder

class StudyTitleBinder : CardBinder<StudyFunctionBinaryTitle>() {
    override val layoutResId: Int get() = R.layout.item_study_title_v2

    override fun onBindViewHolder(
        holder: KotlinViewHolder,
        item: StudyFunctionBinaryTitle
    ) {
        bindTitle(holder as KotlinViewHolder, item as StudyFunctionBinaryTitle)
    }

    /**
     * Also called directly by onBindViewHolder; it only sets the text, so any other view state
     * from an earlier bind stays as it was.
     */
    fun bindTitle(holder: KotlinViewHolder, item: StudyFunctionBinaryTitle) {
        holder.containerView.findViewById<TextView>(R.id.atm).text = item.titleStr
    }
}
