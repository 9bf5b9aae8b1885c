/*
 * Binds one user-label section of a list: its title, a manage/done toggle and a nested, wrapping
 * flexbox list of label chips. The toggle reports the flipped editing flag with the holder's
 * position, and it never changes UserLabelInfo itself, so new text and chips appear only after the
 * caller rebinds an updated item. buildSubItems turns each label into a UserLabelSubItem that is
 * selected when its turingTagId is in selectLabelIds. Chip clicks are passed on with the outer
 * row's position.
 */
package com.bytedance.edu.tutor.wrongquestion

import binder.BaseItemBinder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import recycler.initRecyclerView
import uikit.expandTouchArea
import uikit.onClick
import uikit.toDp
import userlabel.UserLabelSubItemBinder
import userlabel.labelManageView
import userlabel.labelRecyclerView
import userlabel.labelTitleView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class WrongQuestionUserLabelItemBinder(
  private val onEditStateChanged: (Int, Boolean) -> Unit,
  private val onItemClick: (Int, SubItemOperateType, UserLabelSubItem) -> Unit
) : BaseItemBinder<UserLabelInfo>() {
  override fun getLayoutResId(): Int = R.layout.wrong_question_item_user_label

  override fun onBindViewHolder(holder: KotlinViewHolder, item: UserLabelInfo) {
    holder.labelTitleView.text = item.title
    holder.labelManageView.apply {
      text = if (item.isEditing) "完成" else "管理"
      expandTouchArea(10.toDp())
      onClick {
        // layoutPosition is read at click time, so the reported index follows the row if it moved
        // after binding.
        onEditStateChanged(holder.layoutPosition, !item.isEditing)
      }
    }

    val subItems = buildSubItems(item)
    holder.labelRecyclerView.apply {
      // Disables RecyclerView item animations, so chips are redrawn without animation when the row
      // is rebound.
      itemAnimator = null
      initRecyclerView {
        adapter {
          MultiTypeAdapter().apply {
            register(UserLabelSubItem::class, UserLabelSubItemBinder { subType, subItem ->
              onItemClick(holder.layoutPosition, subType, subItem)
            })
          }
        }
        // Vertical scrolling is turned off so the chip list does not take vertical scroll away
        // from the outer list.
        layoutManager(object : FlexboxLayoutManager(holder.itemView.context, FlexDirection.ROW, FlexWrap.WRAP) {
          override fun canScrollVertically(): Boolean {
            return false
          }
        })
        items(subItems)
      }
    }
  }

  private fun buildSubItems(info: UserLabelInfo): List<Any> {
    val result = mutableListOf<Any>()
    val labels = info.labels?.map {
      UserLabelSubItem(
        it,
        false,
        info.selectLabelIds.contains(it.turingTagId),
        info.isEditing
      )
    }.orEmpty()

    result.addAll(labels)
    // The add chip (isEdit = true, no tag) is shown only outside edit mode and below 40 labels: 39
    // labels give 40 items, while 40 labels give none extra.
    if (!info.isEditing && labels.size < 40) {
      result.add(UserLabelSubItem(turningTag = null, isEdit = true, false, false))
    }
    return result
  }
}
