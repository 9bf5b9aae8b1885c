/*
 * Binds one paragraph per list row, showing its original and translated text. Taps on the row, the
 * copy view or the DouBaoQa view are reported to onItemClick with a click type and the row's
 * position. onCreateViewHolder inflates the layout and runs initWithViewHolder once per holder to
 * set the rounded white background and the action icons. onBindViewHolder then sets text,
 * visibility, listeners and colors for each item. The read state picks which of the two texts is
 * emphasised, and shouldShowActions decides whether the action views appear, reading the play
 * status and sentence count from the supplied lambdas.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphItemClickType
import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphItemReadState
import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransParagraphPlayStatus
import com.bytedance.edu.tutor.adapter.phototrans.model.PhotoTransParagraphItemData
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setDelayedClickListener
import com.bytedance.edu.tutor.tools.setPressFeedback
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder
import hippo.api.ai_tutor.pic_translate.kotlin.TranslateLanguage

/**
 * playStatus and sentenceSize are functions, so each bind reads their current values; action
 * visibility only changes when a row is bound again. When onItemClick is null, taps do nothing.
 */
class ParagraphItemAdapter(
    val onItemClick: ((type: ParagraphItemClickType, index: Int) -> Unit)?,
    private val playStatus: () -> PhotoTransParagraphPlayStatus,
    private val sentenceSize: () -> Int // 句子总数
) : LayoutBinder<PhotoTransParagraphItemData>() {

    init {
        MethodCollector.i(7567)
        MethodCollector.o(7567)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): KotlinViewHolder {
        MethodCollector.i(7633)
        val holder = PhotoTransKotlinViewHolder(inflater.inflate(layoutResId, parent, false))
        initWithViewHolder(holder)
        MethodCollector.o(7633)
        return holder
    }

    /**
     * Runs once per holder from onCreateViewHolder, so this styling is not repeated on each bind.
     * Each icon gets explicit 18 dp bounds because setCompoundDrawables draws a drawable at its
     * own bounds. If a drawable cannot be loaded, that view gets no icon.
     */
    override fun initWithViewHolder(viewHolder: KotlinViewHolder) {
        MethodCollector.i(7640)
        val shape = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 16.dpToPxFloat()
        }
        viewHolder.containerView.background = shape
        val copyView = viewHolder.containerView.findViewById<TextView>(R.id.o_)
        copyView.setPressFeedback()
        ContextCompat.getDrawable(viewHolder.context, R.drawable.tutor_ic_ai_follow)?.let {
            val size = 18.dpToPx()
            it.setBounds(0, 0, size, size)
            copyView.setCompoundDrawables(it, null, null, null)
            copyView.compoundDrawablePadding = 3.dpToPx()
        }

        val douBaoQaView = viewHolder.containerView.findViewById<TextView>(R.id.sz)
        douBaoQaView.setPressFeedback()
        ContextCompat.getDrawable(viewHolder.context, R.drawable.tutor_language_ic_chat)?.let {
            val size = 18.dpToPx()
            it.setBounds(0, 0, size, size)
            douBaoQaView.setCompoundDrawables(it, null, null, null)
            douBaoQaView.compoundDrawablePadding = 5.dpToPx()
        }
        MethodCollector.o(7640)
    }

    /**
     * Inflated in onCreateViewHolder with attachToRoot false, so the list itself adds the row.
     */
    override val layoutResId: Int get() =
        R.layout.view_photo_trans_ass_recycler_item

    override fun onBindViewHolder(holder: KotlinViewHolder, item: PhotoTransParagraphItemData) {
        MethodCollector.i(7714)
        val douBaoQaView = holder.containerView.findViewById<TextView>(R.id.sz)
        // The DouBaoQa view needs both an English original and the general action rule from
        // shouldShowActions.
        douBaoQaView.isVisible =
            item.originLanguage == TranslateLanguage.TranslateLanguage_En && shouldShowActions(holder, item)
        val copyView = holder.containerView.findViewById<TextView>(R.id.o_).apply {
            isVisible = shouldShowActions(holder, item)
        }
        val originView = holder.containerView.findViewById<TextView>(R.id.ajh)
        originView.text = item.originContent

        val resultView = holder.containerView.findViewById<TextView>(R.id.a0j)
        resultView.text = item.translateContent

        // The position is read once here and captured by all three click listeners.
        val layoutPosition = holder.absoluteAdapterPosition

        holder.containerView.setClickListener {
            onItemClick?.invoke(ParagraphItemClickType.Item, layoutPosition)
        }

        copyView.setClickListener {
            onItemClick?.invoke(ParagraphItemClickType.Copy, layoutPosition)
        }

        douBaoQaView.setDelayedClickListener(1000) {
            onItemClick?.invoke(ParagraphItemClickType.DouBaoQa, layoutPosition)
        }

        // Each branch sets both text colors and the typeface, so a recycled holder never keeps the
        // bold style or colors of the item it showed before. ReadOri emphasises the original,
        // while ReadRes emphasises the translation in bold.
        when (item.currentState) {
            ParagraphItemReadState.ReadOri -> {
                originView.setTextColor(
                    ContextCompat.getColor(
                        holder.context,
                        R.color.Neutral100
                    )
                )
                resultView.setTextColor(ContextCompat.getColor(holder.context, R.color.Neutral40))
                resultView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            ParagraphItemReadState.ReadRes -> {
                originView.setTextColor(ContextCompat.getColor(holder.context, R.color.Neutral40))
                resultView.setTextColor(
                    ContextCompat.getColor(
                        holder.context,
                        R.color.Neutral100
                    )
                )
                resultView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            ParagraphItemReadState.UnRead -> {
                originView.setTextColor(
                    ContextCompat.getColor(holder.context, R.color.Neutral40)
                )
                resultView.setTextColor(
                    ContextCompat.getColor(
                        holder.context,
                        2131099864
                    )
                )
                resultView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
        MethodCollector.o(7714)
    }

    /**
     * Any state other than UnRead shows the actions. An UnRead row shows them only when the play
     * status is End and its position equals the last sentence index. For example, with
     * sentenceSize() = 5, only position 4 qualifies.
     */
    private fun shouldShowActions(holder: KotlinViewHolder, data: PhotoTransParagraphItemData): Boolean {
        MethodCollector.i(7782)
        val shouldShow = if (data.currentState == ParagraphItemReadState.UnRead) {
            // 一个段落已经结束 并且正好是段落的最后一句
            playStatus() == PhotoTransParagraphPlayStatus.End &&
                    getPosition(holder) == sentenceSize() - 1
        } else {
            true
        }
        MethodCollector.o(7782)
        return shouldShow
    }

}
