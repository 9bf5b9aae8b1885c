/*
 * Binds each row of a selection list to one config item: a title plus a flex container holding one
 * button per option wrap. convert passes the item to a grade, term or zone binder chosen by the
 * item's concrete type. All three binders follow the same steps: reuse the buttons already in the
 * container by index, inflate and append new ones when the list is longer, then remove any
 * children past the list's end. A button shows its option's name and is selected and bold when its
 * wrap is selected. Tapping an unselected button passes the row title, the button index and the
 * option's numeric value to clickCallback.
 */
package com.bytedance.edu.tutor.study.oral.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.study.databinding.OralPracticeSelectDialogChildItemBinding
import com.bytedance.edu.tutor.study.oral.model2.GradeConfigData
import com.bytedance.edu.tutor.study.oral.model2.GradeOptionWrap
import com.bytedance.edu.tutor.study.oral.model2.OralConfigData
import com.bytedance.edu.tutor.study.oral.model2.TermConfigData
import com.bytedance.edu.tutor.study.oral.model2.TermOptionWrap
import com.bytedance.edu.tutor.study.oral.model2.ZoneConfigData
import com.bytedance.edu.tutor.study.oral.model2.ZoneOptionWrap
import com.bytedance.edu.tutor.view.setDebounceClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.edu.tutor.guix.style.dp
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * oralRvMeasuredWidth is called again for every newly created button, so the width is read at that
 * moment rather than when the adapter is built; clickCallback is shared by every row and every
 * option.
 */
class GradeOptionItemAdapter(
    private val oralRvMeasuredWidth: () -> Int,
    val clickCallback: (title: String, index: Int, value: Int) -> Unit
) :
    BaseQuickAdapter<OralConfigData, BaseViewHolder>(R.layout.oral_practice_select_dialog_root_item) {

    override fun convert(holder: BaseViewHolder, item: OralConfigData) {
        bindItem(holder, item)
    }

    /**
     * Any other OralConfigData subtype matches no branch and leaves the row's views untouched.
     */
    protected fun bindItem(holder: BaseViewHolder, item: OralConfigData) {
        // Rows are recycled, so this view's flex container may still hold buttons from an earlier
        // item; each binder relies on that to reuse them instead of inflating.
        val itemView = holder.itemView
        when (item) {
            is GradeConfigData -> bindGradeOptions(itemView, item)
            is TermConfigData -> bindTermOptions(itemView, item)
            is ZoneConfigData -> bindZoneOptions(itemView, item)
        }
    }

    private fun bindZoneOptions(view: View, item: ZoneConfigData) {
        view.findViewById<TextView>(R.id.tvTitle).text = item.title
        item.zoneOptionWrapList.forEachIndexed { index, wrap ->
            when {
                // A child already exists at this index, so its text, selected state, typeface
                // and click listener are refreshed for this row.
                index < view.findViewById<FlexboxLayout>(R.id.flFlex).childCount -> {
                    (view.findViewById<FlexboxLayout>(R.id.flFlex).getChildAt(index) as? Button)?.apply {
                        text = wrap.zoneOption.name
                        bindZoneButton(this, wrap)
                        // The listener is set again on reused buttons so the lambda captures this
                        // item's title, index and wrap instead of those of the item the button was
                        // last bound to; wrap.isSelect is read when the tap happens, not at bind
                        // time.
                        setDebounceClickListener(200L) {
                            takeIf { wrap.isSelect.not() }?.run {
                                this@GradeOptionItemAdapter.clickCallback.invoke(item.title, index, wrap.zoneOption.zone.value)
                            }
                        }
                    }
                }

                else -> {
                    // A new button is needed only when the option list is longer than the
                    // container's current child count, so it is appended at the end and its
                    // position matches index.
                    val binding = inflateChildBinding(view)
                    binding.oralCommonSelectDialogChildBtn.apply {
                        text = wrap.zoneOption.name
                        bindZoneButton(this, wrap)
                        // Only an unselected option reports the click
                        setDebounceClickListener(200L) {
                            takeIf { wrap.isSelect.not() }?.run {
                                this@GradeOptionItemAdapter.clickCallback.invoke(item.title, index, wrap.zoneOption.zone.value)
                            }
                        }
                    }.run {
                        view.findViewById<FlexboxLayout>(R.id.flFlex).addView(binding.root, createChildLayoutParams(index))
                    }
                }
            }
        }
        // Drops children beyond the option count: with 3 options and 5 children it removes 2
        // starting at index 3, and an empty list clears the container. The loop leaves at least as
        // many children as options, so the count passed is never negative.
        view.findViewById<FlexboxLayout>(R.id.flFlex).let { it.removeViews(item.zoneOptionWrapList.size, it.childCount - item.zoneOptionWrapList.size) }
    }

    /**
     * Selection drives both the view's selected state and its bold typeface, so the two agree
     * after binding.
     */
    private fun bindZoneButton(button: Button, wrap: ZoneOptionWrap) {
        button.apply {
            isSelected = wrap.isSelect
            typeface = when {
                wrap.isSelect -> Typeface.DEFAULT_BOLD
                else -> Typeface.DEFAULT
            }
        }
    }

    /**
     * Same steps as bindZoneOptions, reporting the term's value on click.
     */
    private fun bindTermOptions(view: View, item: TermConfigData) {
        view.findViewById<TextView>(R.id.tvTitle).text = item.title
        item.termOptionWrapList.forEachIndexed { index, wrap ->
            when {
                // Same reuse rule as zone rows: existing children are relabelled and restyled.
                index < view.findViewById<FlexboxLayout>(R.id.flFlex).childCount -> {
                    (view.findViewById<FlexboxLayout>(R.id.flFlex).getChildAt(index) as? Button)?.apply {
                        text = wrap.termOption.name
                        bindTermButton(this, wrap)
                        setDebounceClickListener(200L) {
                            takeIf { wrap.isSelect.not() }?.run {
                                this@GradeOptionItemAdapter.clickCallback.invoke(item.title, index, wrap.termOption.term.value)
                            }
                        }
                    }
                }

                else -> {
                    val binding = inflateChildBinding(view)
                    binding.oralCommonSelectDialogChildBtn.apply {
                        text = wrap.termOption.name
                        bindTermButton(this, wrap)
                        setDebounceClickListener(200L) {
                            takeIf { wrap.isSelect.not() }?.run {
                                this@GradeOptionItemAdapter.clickCallback.invoke(item.title, index, wrap.termOption.term.value)
                            }
                        }
                    }.run {
                        view.findViewById<FlexboxLayout>(R.id.flFlex).addView(binding.root, createChildLayoutParams(index))
                    }
                }
            }
        }
        view.findViewById<FlexboxLayout>(R.id.flFlex).let { it.removeViews(item.termOptionWrapList.size, it.childCount - item.termOptionWrapList.size) }
    }

    private fun bindTermButton(button: Button, wrap: TermOptionWrap) {
        button.apply {
            isSelected = wrap.isSelect
            typeface = when {
                wrap.isSelect -> Typeface.DEFAULT_BOLD
                else -> Typeface.DEFAULT
            }
        }
    }

    /**
     * Same steps as bindZoneOptions, but it reads the wrap's selected flag and reports the grade's
     * value on click.
     */
    private fun bindGradeOptions(view: View, item: GradeConfigData) {
        view.findViewById<TextView>(R.id.tvTitle).text = item.title
        item.gradeOptionWrapList.forEachIndexed { index, wrap ->
            when {
                index < view.findViewById<FlexboxLayout>(R.id.flFlex).childCount -> {
                    (view.findViewById<FlexboxLayout>(R.id.flFlex).getChildAt(index) as? Button)?.apply {
                        text = wrap.gradeOption.name
                        bindGradeButton(this, wrap)
                        setDebounceClickListener(200L) {
                            takeIf { wrap.selected.not() }?.run {
                                this@GradeOptionItemAdapter.clickCallback.invoke(item.title, index, wrap.gradeOption.grade.value)
                            }
                        }
                    }
                }

                else -> {
                    val binding = inflateChildBinding(view)
                    binding.oralCommonSelectDialogChildBtn.apply {
                        text = wrap.gradeOption.name
                        bindGradeButton(this, wrap)
                        setDebounceClickListener(200L) {
                            takeIf { wrap.selected.not() }?.run {
                                this@GradeOptionItemAdapter.clickCallback.invoke(item.title, index, wrap.gradeOption.grade.value)
                            }
                        }
                    }.run {
                        view.findViewById<FlexboxLayout>(R.id.flFlex).addView(binding.root, createChildLayoutParams(index))
                    }
                }
            }
        }
        view.findViewById<FlexboxLayout>(R.id.flFlex).let { it.removeViews(item.gradeOptionWrapList.size, it.childCount - item.gradeOptionWrapList.size) }
    }

    private fun bindGradeButton(button: Button, wrap: GradeOptionWrap) {
        button.apply {
            isSelected = wrap.selected
            typeface = when {
                wrap.selected -> Typeface.DEFAULT_BOLD
                else -> Typeface.DEFAULT
            }
        }
    }

    /**
     * attachToParent is false because the caller adds the root itself with computed layout params;
     * the container is still passed so the root's layout attributes are resolved against it.
     */
    private fun inflateChildBinding(view: View): OralPracticeSelectDialogChildItemBinding {
        return OralPracticeSelectDialogChildItemBinding.inflate(
            LayoutInflater.from(view.context),
            view.findViewById<FlexboxLayout>(R.id.flFlex),
            false
        )
    }

    // Four options per row; the last one in each row has no right margin
    private fun createChildLayoutParams(index: Int): FlexboxLayoutManager.LayoutParams {
        // Four cells share the measured width minus 30dp, which leaves room for the three 10dp
        // right margins in a row. With 1dp = 1px and a width of 370, each cell is (370 - 30) / 4 =
        // 85, and 4 * 85 + 30 = 370.
        return FlexboxLayoutManager.LayoutParams(
            (oralRvMeasuredWidth.invoke() - 30.dp) / 4,
            40.dp
        ).apply {
            bottomMargin = 10.dp
            // Index 3 gives (3 + 1) % 4 == 0 and gets no margin; index 2 gives 3 % 4 != 0 and gets
            // 10dp.
            rightMargin = when {
                (index + 1) % 4 == 0 -> 0.dp
                else -> 10.dp
            }
        }
    }
}
