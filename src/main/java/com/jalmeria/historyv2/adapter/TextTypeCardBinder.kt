/*
 * Binds a study-history text card into a recycler view holder: it sizes the card, wires click
 * handlers that carry the current delete mode, and fills the title, LaTeX subtitle, labels and
 * optional decorations. onBindViewHolder casts the item and passes it to bindText, which calls
 * applyDeleteMode first and then sets every view. bindWithDeleteMode reruns only applyDeleteMode,
 * so a delete-mode change updates the selection image and the click payload without redoing the
 * text layout. When there is no title, subtitle alignment is chosen in a one-shot pre-draw
 * callback, because the line count is only known after the text has been laid out.
 */
package com.jalmeria.historyv2.adapter

import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.jalmeria.historyv2.model.DeleteMode
import com.jalmeria.historyv2.model.StudyHistoryUiItem
import com.jalmeria.historyv2.util.createGradientBackground

/**
 * cardSizeOpt is called on every bind, so each bind applies whatever size the supplier returns at
 * that moment.
 */
class TextTypeCardBinder (
    private val cardSizeOpt: ()->Size,
    val onItemClick: (StudyHistoryUiItem.TextTypeItem, Int) -> Unit
) : StudyHistoryBaseBinder<StudyHistoryUiItem>() {

    override fun bindWithDeleteMode(holder: KotlinViewHolder, item: StudyHistoryUiItem, deleteMode: DeleteMode) {
        // The cast throws ClassCastException for any item that is not a TextTypeItem.
        applyDeleteMode(holder, item as StudyHistoryUiItem.TextTypeItem, deleteMode)
    }

    override val layoutResId: Int
        get() = R.layout.z4

    fun bindText(holder: KotlinViewHolder, item: StudyHistoryUiItem.TextTypeItem) {
        holder.itemView.setSize(cardSizeOpt().width, cardSizeOpt().height)
        //set deleteMode
        applyDeleteMode(holder, item, item.deleteMode)

        // A null or empty title selects the title-less layout, where the subtitle's position
        // depends on how many lines it measures to.
        if (item.title.isNullOrEmpty() ) {
            holder.containerView.findViewById<TextView>(R.id.alb).hide()
            holder.containerView.findViewById<MarkdownTextView>(R.id.a8z).setLaTeXText(item.subTitle)
            (holder.containerView.findViewById<MarkdownTextView>(R.id.a8z)).doOnPreDraw {
                // The callback runs after binding, and by then the holder may have been rebound to
                // an item with a title; the visible title view signals that case, and returning
                // leaves that bind's layout alone.
                if (holder.containerView.findViewById<TextView>(R.id.alb).visibility == View.VISIBLE) return@doOnPreDraw
                val lines = holder.containerView.findViewById<MarkdownTextView>(R.id.a8z).lineCount
                // For example, 5 lines pins the block to the top with a 14dp margin, 3 lines
                // centres the block with start-aligned text, and 2 lines centres both the block
                // and the text.
                if(lines >= 4){//四行及以上时，不居中，顶部距离14
                    (holder.containerView.findViewById<LinearLayout>(R.id.ala).layoutParams as? FrameLayout.LayoutParams)?.apply {
                        gravity = Gravity.TOP
                        topMargin = 14.dpToPx()
                        // The params are assigned back because editing them in place does not
                        // request a new layout.
                        holder.containerView.findViewById<LinearLayout>(R.id.ala).layoutParams = this
                    }
                }else{//居中，两行以内居中、多行居左
                    (holder.containerView.findViewById<LinearLayout>(R.id.ala).layoutParams as? FrameLayout.LayoutParams)?.apply {
                        gravity = Gravity.CENTER
                        // The margin is reset because a recycled holder may still carry the 14dp
                        // margin from an earlier bind.
                        topMargin = 0
                        holder.containerView.findViewById<LinearLayout>(R.id.ala).layoutParams = this
                    }
                    if(lines <= 2){
                        (holder.containerView.findViewById<MarkdownTextView>(R.id.a8z)).gravity = Gravity.CENTER
                    }else{
                        (holder.containerView.findViewById<MarkdownTextView>(R.id.a8z)).gravity = Gravity.START
                    }
                }

            }
        } else {
            (holder.containerView.findViewById<LinearLayout>(R.id.ala).layoutParams as? FrameLayout.LayoutParams)?.apply {
                gravity = Gravity.TOP
                topMargin = 14.dpToPx()
                holder.containerView.findViewById<LinearLayout>(R.id.ala).layoutParams = this
            }
            holder.containerView.findViewById<TextView>(R.id.alb).show()
            holder.containerView.findViewById<TextView>(R.id.alb).text = item.title
            holder.containerView.findViewById<MarkdownTextView>(R.id.a8z).gravity = Gravity.START
            holder.containerView.findViewById<MarkdownTextView>(R.id.a8z).setLaTeXText(item.subTitle)
        }

        holder.containerView.findViewById<AppCompatImageView>(R.id.ak2).setVisibility(if (item.useHaloEdge) View.VISIBLE else View.GONE)
        holder.containerView.findViewById<TextView>(R.id.alc).text = item.recordTypeName
        holder.containerView.findViewById<TextView>(R.id.ak1).text =
            item.formattedTime
        // 检查是否需要显示阴影
        if (item.gradientShadowStartColor != null && item.gradientShadowEndColor != null) {
            holder.containerView.findViewById<AppCompatImageView>(R.id.z0).show()
            holder.containerView.findViewById<AppCompatImageView>(R.id.z0).setImageDrawable(
                createGradientBackground(
                    12f,
                    item.gradientShadowStartColor!!,
                    item.gradientShadowEndColor!!
                )
            )
        } else {
            holder.containerView.findViewById<AppCompatImageView>(R.id.z0).hide()
        }
        // A count of zero or less hides the label; a positive count is formatted into
        // exer_num_flag.
        if (item.questionNum > 0) {
            holder.containerView.findViewById<TextView>(R.id.gl).show()
            holder.containerView.findViewById<TextView>(R.id.gl).text =
                holder.context.getString(R.string.exer_num_flag,item.questionNum)
        } else {
            holder.containerView.findViewById<TextView>(R.id.gl).hide()
        }

        // 设置底部遮罩
        if (item.bottomMaskStartColor != null && item.bottomMaskEndColor != null) {
            holder.containerView.findViewById<AppCompatImageView>(R.id.gp).show()
            holder.containerView.findViewById<AppCompatImageView>(R.id.gp).setImageDrawable(
                createGradientBackground(
                    0f, // 遮罩不需要圆角
                    item.bottomMaskStartColor!!,
                    item.bottomMaskEndColor!!
                )
            )
        } else {
            holder.containerView.findViewById<AppCompatImageView>(R.id.gp).hide()
        }

    }

    override fun onBindViewHolder(viewHolder: KotlinViewHolder, item: Any) {
        bindText(viewHolder as KotlinViewHolder, item as StudyHistoryUiItem.TextTypeItem)
    }

    /**
     * The listeners are replaced on each call, and each click sends a copy of the item whose
     * deleteMode is the one passed here, not the item's stored value. bindingAdapterPosition is
     * read at click time, so it can be RecyclerView.NO_POSITION if the holder has left the
     * adapter.
     */
    fun applyDeleteMode(holder: KotlinViewHolder, item: StudyHistoryUiItem.TextTypeItem, deleteMode: DeleteMode) {
        holder.itemView.setDebouncedClickListener {
            onItemClick(item.copy(deleteMode = deleteMode), holder.bindingAdapterPosition)
        }
        // The subtitle view gets the same handler, so a tap on it also reports the card.
        holder.containerView.findViewById<MarkdownTextView>(R.id.a8z).setDebouncedClickListener {
            onItemClick(item.copy(deleteMode = deleteMode), holder.bindingAdapterPosition)
        }

        // Close hides the selection image, while Unselect and Selected show it and set isSelected,
        // which a state drawable can use. Any other mode leaves the image as it was.
        when (deleteMode) {
            DeleteMode.Close -> {
                holder.containerView.findViewById<AppCompatImageView>(R.id.rp).hide()
            }
            DeleteMode.Unselect -> {
                holder.containerView.findViewById<AppCompatImageView>(R.id.rp).show()
                holder.containerView.findViewById<AppCompatImageView>(R.id.rp).isSelected = false
            }
            DeleteMode.Selected -> {
                holder.containerView.findViewById<AppCompatImageView>(R.id.rp).show()
                holder.containerView.findViewById<AppCompatImageView>(R.id.rp).isSelected = true
            }
            else -> {}
        }
    }
}
