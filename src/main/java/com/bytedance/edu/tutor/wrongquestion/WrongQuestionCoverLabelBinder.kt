/*
 * Binds one cover-label row by setting its title and filling a nested RecyclerView with one
 * sub-item per label, laid out by NonScrollFlexLayoutManager. A label starts selected when its
 * customizedBookId equals the row's bookId. Tapping a sub-item marks only that position selected
 * in the data list the nested adapter shows, refreshes every sub-item, and then passes the tapped
 * info to onItemClick.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType

class WrongQuestionCoverLabelBinder(private val onItemClick: (WrongQuestionCoverLabelSubItemInfo) -> Unit) : LayoutBinder<CoverLabelInfo>() {
    override val layoutResId: Int
        get() = 2131624763

    private val itemsByType = mutableMapOf<WrongQuestionTagPanelOptionType, MutableList<LabelSelectableItemView>>()

    override fun onBindViewHolder(holder: KotlinViewHolder, item: CoverLabelInfo) {
        this.bindCoverLabel(holder as KotlinViewHolder, item as CoverLabelInfo)
    }

    private fun bindCoverLabel(holder: KotlinViewHolder, item: CoverLabelInfo) {
        itemsByType[item.type]?.clear()
        holder.itemView.findViewById<TextView>(R.id.ayt).text = item.title

        val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.alj)
        // Null labels give an empty list, so the nested list shows nothing. For example, labels
        // with customizedBookId 5 and 7 in a row with bookId 7 start as false and true.
        val data = item.labels?.map { label ->
            WrongQuestionCoverLabelSubItemInfo(label, label.customizedBookId == item.bookId)
        } ?: mutableListOf()
        recyclerView.run {
            // With no item animator, the full-range refresh after a tap redraws selection states
            // without change animations.
            itemAnimator = null
            initRecyclerView {
                setAdapter {
                    MultiTypeAdapter().also { adapter ->
                        adapter.register(WrongQuestionCoverLabelSubItemInfo::class, WrongQuestionCoverLabelSubItemBinder { position, itemInfo ->
                            data.forEachIndexed { index, wrongQuestionCoverLabelSubItemInfo -> wrongQuestionCoverLabelSubItemInfo.isSelected = index == position }
                            // The whole range is refreshed so the previously selected chip loses
                            // its highlight as well as the new one gaining it.
                            recyclerView.adapter?.notifyItemRangeChanged(0, data.size)
                            onItemClick(itemInfo)
                        })
                    }
                }
                setLayoutManager(NonScrollFlexLayoutManager(holder.itemView.context))
                setDataSet(data)
            }
        }
    }
}
