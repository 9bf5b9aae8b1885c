/*
 * Binds date header rows. A full bind writes dayText into q3 and sets the rp icon for the item's
 * own deleteMode. A payload bind, routed through the base class, only re-applies the mode decoded
 * from the payload. Tapping the icon hands the callback a copy of the item carrying the mode
 * applied last.
 */
package com.jalmeria.historyv2.adapter

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.scaleTouchArea
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.jalmeria.historyv2.model.DeleteMode
import com.jalmeria.historyv2.model.StudyHistoryUiItem

class DateHeaderBinder(onItemClick: (StudyHistoryUiItem.DateHeaderItem) -> Unit) : StudyHistoryBaseBinder<StudyHistoryUiItem>() {

    val onItemClick: (StudyHistoryUiItem.DateHeaderItem) -> Unit = onItemClick

    override fun bindWithDeleteMode(holder: KotlinViewHolder, item: StudyHistoryUiItem, deleteMode: DeleteMode) {
        // The cast requires this binder to receive only DateHeaderItem; any other item type throws
        // ClassCastException.
        applyDeleteMode(holder, item as StudyHistoryUiItem.DateHeaderItem, deleteMode)
    }

    override val layoutResId: Int
        get() = 2131624228

    override fun onBindViewHolder(holder: KotlinViewHolder, item: Any) {
        bindDateHeader(holder as KotlinViewHolder, item as StudyHistoryUiItem.DateHeaderItem)
    }

    fun bindDateHeader(holder: KotlinViewHolder, item: StudyHistoryUiItem.DateHeaderItem) {
        holder.containerView?.findViewById<TextView>(R.id.q3)!!.text = item.dayText
        applyDeleteMode(holder, item, item.deleteMode)
    }

    fun applyDeleteMode(holder: KotlinViewHolder, item: StudyHistoryUiItem.DateHeaderItem, deleteMode: DeleteMode) {
        // The listener is replaced on every bind, so the copy it sends carries the deleteMode of
        // the latest bind, not item.deleteMode, which can differ after a payload-only update.
        holder.containerView?.findViewById<AppCompatImageView>(R.id.rp)!!.setDebouncedClickListener {
            onItemClick(item.copy(deleteMode = deleteMode))
        }
        holder.containerView?.findViewById<AppCompatImageView>(R.id.rp)!!.scaleTouchArea(left = 5.dpToPx())
        // Close hides the icon, and Unselect and Selected show it with isSelected false or true.
        // Any other mode leaves its visibility and selection unchanged.
        when (deleteMode) {
            DeleteMode.Close -> {
                holder.containerView?.findViewById<AppCompatImageView>(R.id.rp)!!.hide()
            }
            DeleteMode.Unselect -> {
                holder.containerView?.findViewById<AppCompatImageView>(R.id.rp)!!.show()
                holder.containerView?.findViewById<AppCompatImageView>(R.id.rp)!!.isSelected = false
            }
            DeleteMode.Selected -> {
                holder.containerView?.findViewById<AppCompatImageView>(R.id.rp)!!.show()
                holder.containerView?.findViewById<AppCompatImageView>(R.id.rp)!!.isSelected = true
            }
            else -> Unit
        }
    }
}
