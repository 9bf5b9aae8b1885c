/*
 * Multitype LayoutBinder that renders each RecordQuestionLabel as a row of
 * wrong_question_label_item_layout. layoutResId tells the binder which layout to inflate, and
 * onBindViewHolder hands every item to bindLabel, which writes the item's name into the row's
 * label_text TextView.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.view.View
import android.widget.TextView
import com.bytedance.edu.tutor.platform_xspace.R
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

class LabelItemViewBinder() : LayoutBinder<RecordQuestionLabel>() {
    override val layoutResId: Int get() {
        return R.layout.wrong_question_label_item_layout
    }

    /**
     * Called for each item bound to a holder, so the text always reflects the current item's name.
     */
    override fun onBindViewHolder(holder: KotlinViewHolder, item: RecordQuestionLabel) {
        bindLabel(holder, item)
    }

    /**
     * Binds a label to a KotlinViewHolder.
     *
     * @param holder The KotlinViewHolder instance.
     * @param item The RecordQuestionLabel instance.
     */
    private fun bindLabel(holder: KotlinViewHolder, item: RecordQuestionLabel) {
        (holder.containerView?.findViewById<View>(R.id.label_text) as TextView).text = item.name
    }
}
