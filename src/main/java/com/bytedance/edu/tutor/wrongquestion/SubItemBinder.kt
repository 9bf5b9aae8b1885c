/*
 * Binds one label chip in a user label list. It sets the chip's size, text, icons, text style and
 * background from the item's `isAdd`, `isEditing` and `isSelected` flags, and forwards taps to the
 * owner's `onItemClick` callback. A chip tap is reported as ADD, EDITING or NORMAL depending on
 * those flags. The delete icon opens a confirmation alert and reports DELETE only after the user
 * confirms. The binder keeps no state of its own, so a chip's look changes only when the owner
 * rebinds it with new flags.
 */
package com.bytedance.edu.tutor.wrongquestion

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.ActionStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert

class SubItemBinder(val onItemClick: (SubItemOperateType, UserLabelSubItem) -> Unit) :
    LayoutBinder<UserLabelSubItem>() {

    init {
        MethodCollector.i(1947)
        MethodCollector.o(1947)
    }

    override fun onBindViewHolder(holder: KotlinViewHolder, data: UserLabelSubItem) {
        bindItem(holder as KotlinViewHolder, data as UserLabelSubItem)
    }

    fun bindItem(holder: KotlinViewHolder, item: UserLabelSubItem) {
        // Width wraps the text so chips can flow side by side in rows, while height is fixed at 40
        // dp for every chip.
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = 40.dpToPx()
        }
        holder.containerView.findViewById<TextView>(R.id.wq_label_title_tv).text =
            if (item.isAdd) "自定义" else item.tag?.name
        // The add icon shows only on the add entry. The delete icon shows only on real labels
        // while editing.
        holder.containerView.findViewById<ImageView>(R.id.add_iv).visibility =
            if (item.isAdd) View.VISIBLE else View.GONE
        holder.containerView.findViewById<ImageView>(R.id.delete_iv).visibility =
            if (item.isEditing && !item.isAdd) View.VISIBLE else View.GONE
        // Text style follows `isSelected` alone, even in edit mode.
        holder.containerView.findViewById<TextView>(R.id.wq_label_title_tv).setTextAppearance(
            if (item.isSelected) R.style.edu_white_type_label_select else R.style.edu_white_type_label_unselect
        )
        // The selected background applies only outside edit mode. While editing, a selected chip
        // keeps the selected text style but gets the unselected background.
        holder.itemView.background = holder.itemView.context.let {
            if (item.isSelected && !item.isEditing) {
                ResourcesCompat.getDrawable(it.resources, R.drawable.wq_bg_label_select, null)
            } else {
                ResourcesCompat.getDrawable(it.resources, R.drawable.wq_bg_label_unselect, null)
            }
        }
        // `isAdd` is checked first, so an add entry reports ADD whatever its editing flag is.
        holder.itemView.setClickListener {
            if (item.isAdd) {
                onItemClick(SubItemOperateType.ADD, item)
            } else {
                if (item.isEditing) {
                    onItemClick(SubItemOperateType.EDITING, item)
                } else {
                    onItemClick(SubItemOperateType.NORMAL, item)
                }
            }
        }
        // A fresh alert is built on every tap of the delete icon.
        holder.containerView.findViewById<ImageView>(R.id.delete_iv).setClickListener {
            TutorAlert(holder.context).apply {
                setTitle("删除标签后，该标签将从所有题目上移除")
                // DELETE is sent only from the confirm action, after the dialog is dismissed. The
                // cancel action only dismisses and reports nothing.
                setOkAction(
                    AlertAction(
                        title = "删除",
                        style = ActionStyle(style = TutorButtonStyle.Warning)
                    ) {
                        dismiss()
                        onItemClick(SubItemOperateType.DELETE, item)
                    }
                )
                setCancelAction(AlertAction(title = "取消", style = ActionStyle(
                    style = TutorButtonStyle.Gray
                )) {
                    dismiss()
                })
                show()
            }
        }
    }

    override val layoutResId: Int get() = R.layout.wq_item_label_sub

}
