/*
 * Binds one label group row: a title, a toggle for edit mode, and a nested list of chips drawn by
 * `SubItemBinder` in wrapping rows. Each bind builds a fresh chip list from `item.labels`. A chip
 * is marked selected when its `turingTagId` is in `selectLabelIds`, and it copies the row's edit
 * flag. The bind then installs a new adapter with that list. Callbacks pass
 * `holder.layoutPosition` so the owner knows which row acted. The owner must update the row's data
 * and rebind it before the toggle text or chips change.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.scaleTouchArea
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class UserLabelBinder(
    val onEditStateChanged: (Int, Boolean) -> Unit,
    val onItemClick: (Int, SubItemOperateType, UserLabelSubItem) -> Unit
) : LayoutBinder<UserLabelInfo>() {

    init {
        MethodCollector.i(1948)
        MethodCollector.o(1948)
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, data: UserLabelInfo) {
        bindItem(holder as KotlinViewHolder, data as UserLabelInfo)
    }

    fun bindItem(holder: KotlinViewHolder, item: UserLabelInfo) {
        holder.containerView.findViewById<TextView>(R.id.wq_label_title).text = item.title
        holder.containerView.findViewById<TextView>(R.id.wq_label_edit).apply {
            text = if (item.isEditing) "完成" else "管理"
            // Widens the tap area of the small toggle text by 10 dp.
            scaleTouchArea(10.dpToPx())
            setClickListener {
                // Passes the inverted edit flag without changing `item`. The row only changes when
                // the owner rebinds it.
                onEditStateChanged(holder.layoutPosition, !item.isEditing)
            }
        }
        val data = mutableListOf<Any>()
        with(data) {
            // Null labels become an empty list, so a row without labels shows only the add entry,
            // and only when not editing.
            addAll(item.labels?.map {
                UserLabelSubItem(
                    it,
                    isSelected = item.selectLabelIds.contains(it.turingTagId),
                    isEditing = item.isEditing
                )
            } ?: listOf())
            // Offer a custom label entry while not editing and below ten labels
            if (!item.isEditing && size < 10) {
                // At this point `size` counts only real labels. Nine labels therefore give ten
                // entries with the add chip, while ten labels give none.
                add(UserLabelSubItem(null, true, false, false))
            }
        }
        holder.containerView.findViewById<RecyclerView>(R.id.recycler_container).apply {
            // With no item animator, replacing the data set on each rebind runs no item
            // animations.
            itemAnimator = null
            initRecyclerView {
                setAdapter {
                    MultiTypeAdapter().apply {
                        // The sub-item callback reads `holder.layoutPosition` at click time, not
                        // at bind time.
                        register(
                            UserLabelSubItem::class, SubItemBinder { type, item ->
                                onItemClick(holder.layoutPosition, type, item)
                            })
                    }
                }
                setLayoutManager(
                    LabelFlexLayoutManager(holder.itemView.context)
                )
                setDataSet(data)
            }
        }

    }

    override val layoutResId: Int get() = R.layout.wq_item_label_row


    /**
     * Lays chips out in rows that wrap, and reports no vertical scrolling, so the chip list never
     * scrolls vertically on its own.
     */
    class LabelFlexLayoutManager(context: Context) :
        FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
        override fun canScrollVertically(): Boolean = false
    }


}
