/*
 * Binds one book entry to a grid cell: it sets the title, count, mask, rounded cover, delete
 * button and new-question badge, and routes tap, long press and delete to the three callbacks. The
 * inEditMode flag is read both while binding and inside the click listeners. The cell's
 * visibilities therefore follow the flag only after the cell is bound again, while click handling
 * follows it at once.
 */
package com.jalmeria.study.wrongbook

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setLongClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.facebook.drawee.generic.RoundingParams
import com.valreria.im.internal.util.isNonEmpty
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook

class CustomizeBookViewBinder(
    private val onCoverClick: (cb: CustomizeBook) -> Unit,
    private val onCoverLongClick: (cb: CustomizeBook) -> Unit,
    private val onDeleteClick: (cb: CustomizeBook) -> Unit
) : LayoutBinder<CustomizeBook>() {
    /**
     * Callers must rebind the cells after changing this flag, or the delete button and badge keep
     * the state from the last bind.
     */
    var inEditMode = false

    override val layoutResId: Int get() = R.layout.item_wrongbook_grid

    override fun onBindViewHolder(holder: KotlinViewHolder, item: CustomizeBook) {
        bindItem(holder, item)
    }

    /**
     * Views are looked up by id on each bind. Every branch sets each view's visibility explicitly,
     * so a recycled cell does not keep a previous item's state.
     */
    fun bindItem(holder: KotlinViewHolder, item: CustomizeBook) {
        val ivCover: SimpleDrawViewWrapper = holder.itemView.findViewById(R.id.iv_cover)
        val tvTitle: TextView = holder.itemView.findViewById(R.id.tv_title)
        val tvQuestionNum: TextView = holder.itemView.findViewById(R.id.tv_count)
        val vDelete: View = holder.itemView.findViewById(R.id.iv_delete)
        val tvNewBadge: TextView = holder.itemView.findViewById(R.id.tv_new_badge)
        val groupTitle: ConstraintLayout = holder.itemView.findViewById(R.id.group_title)
        val groupNewBagde: Group = holder.itemView.findViewById(R.id.group_badge)
        val vTitleMask: View = holder.itemView.findViewById(R.id.title_mask)
        // A null isHideName counts as not hidden.
        if (item.isHideName == true) {
            groupTitle.visibility = View.GONE
        } else {
            groupTitle.visibility = View.VISIBLE
            tvTitle.text = item.name
            // The placeholder entry shows a fixed label instead of a question count.
            tvQuestionNum.text = if (item.isUserCustomBook()) {
                holder.itemView.context.getString(R.string.xt_wrong_book_cover_name)
            } else {
                holder.itemView.context.getString(R.string.wrongbook_cover_question_count, item.questionNum)
            }
        }
        // The title mask is shown only for a book that is not the placeholder and does not use the
        // default cover. A null isUseDefaultCover counts as not default.
        vTitleMask.visibility = if (item.isUseDefaultCover == true || item.isUserCustomBook()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Fresco's order is top-left, top-right, bottom-right, bottom-left, so the right side gets
        // the 16 dp corners and the left side gets 8 dp.
        ivCover.hierarchy.roundingParams = RoundingParams()
            .setCornersRadii(8.dpToPxFloat(), 16.dpToPxFloat(),
                16.dpToPxFloat(), 8.dpToPxFloat())
            .setBorderColor(Color.parseColor("#0D161823"))
            .setBorderWidth(1.dpToPxFloat())
        val coverImageUrl = item.coverImage?.imageInfo?.imageUrl
        // When isNonEmpty rejects the URL, the bundled default drawable is shown instead.
        if (coverImageUrl.isNonEmpty()) {
            ivCover.setImageURL(item.coverImage?.imageInfo?.imageUrl ?: "")
        } else {
            ivCover.setActualImageResource(R.drawable.wrongbook_cover_default)
        }

        // The delete button appears only in edit mode for deletable books, and the badge is then
        // hidden. A null canDelete counts as false.
        if (inEditMode && item.canDelete == true) {
            vDelete.visibility = View.VISIBLE
            vDelete.setClickListener {
                // The mode is checked again at click time because the flag may have changed since
                // this cell was bound.
                if (inEditMode) {
                    onDeleteClick.invoke(item)
                }
            }
            groupNewBagde.visibility = View.GONE
        } else {
            // INVISIBLE rather than GONE keeps the button's layout space, so the cell does not
            // shift between modes.
            vDelete.visibility = View.INVISIBLE
            // A null count is treated as zero. For example, 3 shows the badge with 3 formatted
            // into the string, while 0 hides it.
            val newQuestionNum = item.newQuestionNum ?: 0
            if (newQuestionNum > 0) {
                tvNewBadge.text =
                    holder.itemView.context.getString(R.string.wrongbook_cover_new_question_count, newQuestionNum)
                groupNewBagde.visibility = View.VISIBLE
            } else {
                groupNewBagde.visibility = View.GONE
            }
        }

        holder.itemView.setClickListener {
            // Taps and long presses on the cell do nothing in edit mode.
            if (inEditMode.not()) {
                onCoverClick.invoke(item)
            }
        }
        holder.itemView.setLongClickListener {
            if (inEditMode.not()) {
                onCoverLongClick.invoke(item)
                // Keep the parent from taking over the touch sequence after a long press.
                holder.itemView.parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
    }
}
