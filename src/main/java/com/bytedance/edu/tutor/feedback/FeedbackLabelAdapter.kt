/*
 * Binds a CommonFeedbackItemEntity into a FlexboxLayout of clickable label chips, with an optional
 * title above them. LABEL_NORMAL lets chips take their own width. LABEL_SAME_WIDTH gives each chip
 * a third of the row and pads the list with blank placeholders so the last line keeps the same
 * spacing. Selected state comes from item.selectedIds, and clicks go through
 * setDebouncedClickListener to onLabelClick with the index, the label and the item.
 */
package com.bytedance.edu.tutor.feedback

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import com.edu.tutor.guix.style.dpToPx
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabelType

/**
 * onViewCreated, when given, gets every real chip after its click listener is set and before it is
 * added. Placeholders are never passed to it.
 */
class FeedbackLabelAdapter(
    private val onViewCreated: ((TextView) -> Unit)?,
    val onLabelClick: (Int, EvaluateLabel, CommonFeedbackItemEntity) -> Unit
) : LayoutBinder<CommonFeedbackItemEntity>() {

    override val layoutResId: Int
        get() = R.layout.feedback_label_item

    override fun onBindViewHolder(holder: KotlinViewHolder, item: CommonFeedbackItemEntity) {
        holder.containerView?.findViewById<TextView>(R.id.tv_type_title)?.apply {
            text = item.title
            // Hidden when RichTextChecker rejects the title.
            visibility = if (RichTextChecker.isValid(item.title)) View.VISIBLE else View.GONE
        }
        bindLabels(holder, item)
    }

    private fun bindLabels(holder: KotlinViewHolder, item: CommonFeedbackItemEntity) {
        holder.containerView?.findViewById<FlexboxLayout>(R.id.flexbox_container)?.apply {
            // Clears chips from an earlier bind, since holders are reused.
            removeAllViews()
            // 处理补位数据, 主要解决最后一组labels数量不足3的倍数，需要手动补充
            val labels = if (item.style == LabelStyle.LABEL_SAME_WIDTH) {
                justifyContent = JustifyContent.SPACE_BETWEEN
                mutableListOf<EvaluateLabel>().apply {
                    addAll(item.commonLabels)
                    // With 7 labels, 3 - 7 % 3 = 2 placeholders are added, making 9. With 6 labels
                    // the result is 3, which takeIf turns to null, so none are added.
                    val addCount = (3 - item.commonLabels.size % 3).takeIf { it != 3 }
                    addCount?.run {
                        repeat(addCount){
                            // Placeholders use id -1 and an empty desc. The empty desc is what the
                            // loop below checks to draw a blank View instead of a chip.
                            add(EvaluateLabel(-1, EvaluateLabelType.Unknown, evaluateLabelDesc = ""))
                        }
                    }
                }
            } else item.commonLabels.toMutableList()

            // index counts placeholders too, but only real labels get a click listener.
            labels.forEachIndexed { index, label ->
                val selected = label.evaluateLabelId in item.selectedIds
                // Styles other than the two checked here add no views at all.
                if (item.style == LabelStyle.LABEL_NORMAL) {
                    FeedbackTextView(context).apply {
                        tag = label.evaluateLabelId
                        text = label.evaluateLabelDesc
                        isSelected = selected
                        setDebouncedClickListener(this) {
                            onLabelClick(index, label, item)
                        }
                        onViewCreated?.invoke(this)
                        val params = FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            40.dpToPx()
                        )
                        params.setMargins(0, 0, 10.dpToPx(), 10.dpToPx())
                        addView(this, params)
                    }
                } else if (item.style == LabelStyle.LABEL_SAME_WIDTH) {
                    // Screen width minus 20dp on each side.
                    val width = ScreenUtils.getScreenWidth(context) - 20.dpToPx()*2
                    val params = FlexboxLayout.LayoutParams(0, 40.dpToPx())
                    // Subtracts another 20dp for the two gaps, splits the rest by three and
                    // divides by the full width. For example, a width of 1000px with 20dp at 60px
                    // gives (1000 - 60) / 3 / 1000 ≈ 0.313.
                    val percent = (width - 20.dpToPx())/3f/width
                    params.flexBasisPercent = percent
                    params.setMargins(0, 0, 0, 10.dpToPx())
                    if (label.evaluateLabelDesc.isEmpty()) {
                        // 占位
                        addView(View(context), params)
                    } else {
                        FeedbackTextView(context).apply {
                            tag = label.evaluateLabelId
                            setPaddings(0, 0, 0, 0)
                            text = label.evaluateLabelDesc
                            isSelected = selected
                            setDebouncedClickListener(this) {
                                onLabelClick(index, label, item)
                            }
                            onViewCreated?.invoke(this)
                            addView(this, params)
                        }
                    }
                }
            }
        }
    }
}
