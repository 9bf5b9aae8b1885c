/*
 * Binds one label-panel section by setting its title and rebuilding a FlexboxLayout with one
 * LabelSelectableItemView per option. itemsByType records the views created for each option type.
 * A tap deselects every recorded view of that type, selects the tapped view, and passes the
 * matching value to onItemClick. Each option whose value for the section's type equals the item's
 * current value starts selected.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.google.android.flexbox.FlexboxLayout
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType

class WrongQuestionTagPanelBinder(private val onItemClick: (Any?) -> Unit) : LayoutBinder<CommonLabelInfo>() {
    override val layoutResId: Int
        get() = 2131624762

    /**
     * This map is shared by every row this binder binds and is keyed only by type. If two rows
     * share a type, a tap deselects the views of both.
     */
    val itemsByType = mutableMapOf<WrongQuestionTagPanelOptionType, MutableList<LabelSelectableItemView>>()

    override fun onBindViewHolder(holder: KotlinViewHolder, item: CommonLabelInfo) {
        bindItem(holder as KotlinViewHolder, item as CommonLabelInfo)
    }

    private fun bindItem(holder: KotlinViewHolder, item: CommonLabelInfo) {
        // Clearing this type's list before rebuilding drops views from an earlier bind, which
        // removeAllViews then detaches. This keeps taps from touching views no longer on screen.
        itemsByType[item.type]?.clear()
        holder.containerView?.findViewById<TextView>(R.id.ayt)!!.text = item.title
        // If the layout has no FlexboxLayout with this id, only the title is bound.
        holder.containerView?.findViewById<FlexboxLayout>(R.id.xt)?.let { container ->
            container.removeAllViews()
            item.labels?.forEach { labelOption ->
                val labelView = LabelSelectableItemView(holder.itemView.context).apply {
                    setClickListener {
                        itemsByType[item.type]?.forEach { it.deselect() }
                        select()
                        // The value sent depends on the type: a BookInfo built from the option's
                        // customizedBookId and name for CustomizeBook, the raw subject, grade or
                        // term for those types, and null for anything else.
                        val dst = when (item.type) {
                            WrongQuestionTagPanelOptionType.CustomizeBook -> BookInfo(labelOption.customizedBookId, labelOption.name ?: "")
                            WrongQuestionTagPanelOptionType.Subject -> labelOption.subject
                            WrongQuestionTagPanelOptionType.Grade -> labelOption.grade
                            WrongQuestionTagPanelOptionType.Term -> labelOption.term
                            else -> null
                        }
                        onItemClick(dst)
                    }
                }
                // Preselect the option that matches the item's current value for its type
                if (labelOption.customizedBookId == item.bookId && item.type == WrongQuestionTagPanelOptionType.CustomizeBook ||
                    labelOption.subject == item.subject && item.type == WrongQuestionTagPanelOptionType.Subject ||
                    labelOption.grade == item.grade && item.type == WrongQuestionTagPanelOptionType.Grade ||
                    labelOption.term == item.term && item.type == WrongQuestionTagPanelOptionType.Term) {
                    // Only the clause for the section's own type can match. For example, in a
                    // Grade section an option is selected when its grade equals the item's grade,
                    // whatever the subject or term.
                    labelView.select()
                } else {
                    labelView.deselect()
                }
                labelView.setTitle(labelOption.name)
                labelView.setPaddings(left = 5.dpToPx(), right = 5.dpToPx())
                // A width of 0 lets flexBasisPercent set each chip's width, which is 24.9% of the
                // container.
                val layoutParam = FlexboxLayout.LayoutParams(0, 40.dpToPx())
                layoutParam.flexBasisPercent = 24.9f / 100f // 每行4个元素

                layoutParam.bottomMargin = 10.dpToPx()
                container.addView(labelView, layoutParam)

                // The view is registered after it is added, so later taps in this section reach
                // it. getOrPut creates the list for a type on first use.
                itemsByType.getOrPut(item.type) { mutableListOf() }.add(labelView)
            }
        }
    }
}
