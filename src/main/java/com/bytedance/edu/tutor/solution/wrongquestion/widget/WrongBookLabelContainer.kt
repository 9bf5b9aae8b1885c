/*
 * Shows a bookmark toggle, an add button and a wrapping row of tag chips built from TuringTag
 * items. The bookmark state lives in bookmarked. A tap on the bookmark vibrates, flips the state,
 * redraws the icon through setMark and reports the new value. A call to setMark from outside only
 * sets the state and the icon and fires no callback. setData rebuilds the chips on each call and
 * keeps the container's first child.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MarginLayoutParamsCompat
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.databinding.ItemWrongBookLabelChipBinding
import com.bytedance.edu.tutor.solution.databinding.ViewWrongBookLabelContainerBinding
import com.edu.tutor.guix.os.UxVibrator
import com.google.android.flexbox.FlexboxLayout
import hippo.api.common.turing_tag_common.kotlin.TuringTag
import hippo.api.common.turing_tag_common.kotlin.TuringTagType
import utils.DimenUtils
import utils.ViewUtils

class WrongBookLabelContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewWrongBookLabelContainerBinding.inflate(LayoutInflater.from(context), this, true)

    private var onAddClickCallback: (() -> Unit)? = null
    private var onBookmarkClickCallback: ((Boolean) -> Unit)? = null
    private var bookmarked = false

    /**
     * The add click calls whatever callback is set at tap time, so setting it after construction
     * works. Both buttons get their touch area widened by 11 dp.
     */
    init {
        binding.flAdd.setOnClickListener { onAddClickCallback?.invoke() }

        val padding = DimenUtils.dpToPx(11)

        ViewUtils.expandTouchArea(binding.flAdd, padding)
        ViewUtils.expandTouchArea(binding.flBookmark, padding)

        // The state is flipped before the callback runs, so the listener receives the value now
        // shown on the icon.
        ViewUtils.setOnDebounceClickListener(binding.flBookmark, 300L) {
            UxVibrator.vibrate(it.context, 0)
            bookmarked = !bookmarked
            setMark(bookmarked)
            onBookmarkClickCallback?.invoke(bookmarked)
        }
    }

    fun setOnAddClickListener(listener: (() -> Unit)?) {
        onAddClickCallback = listener
    }

    fun setOnBookmarkClickListener(listener: ((Boolean) -> Unit)?) {
        onBookmarkClickCallback = listener
    }

    /**
     * Both null and false count as not bookmarked; only true selects the filled icon.
     */
    fun setMark(mark: Boolean?) {
        bookmarked = mark == true
        binding.flBookmark.setImageDrawable(ResourcesCompat.getDrawable(resources, if (bookmarked) R.drawable.icon_wrong_book_collect_fill else R.drawable.icon_wrong_book_collect, null))
    }

    fun setData(list: List<TuringTag>?) {
        val data = list.orEmpty()
        val labelContainer = binding.flLabelContainer
        val childCount = labelContainer.childCount
        // Keep the first child and drop the labels added before
        if (childCount > 1) {
            labelContainer.removeViews(1, childCount - 1)
        }
        // Old chips are already removed at this point, so an empty or null list leaves only the
        // first child and hides the section.
        if (data.isEmpty()) {
            binding.labelSection.visibility = GONE
            return
        }
        data.forEach { tag ->
            val item = ItemWrongBookLabelChipBinding.inflate(LayoutInflater.from(context), labelContainer, false)
            // User-custom tags get the selected background and their own text colour, and all
            // other tag types get the unselected style.
            val isCustom = tag.turingTagType == TuringTagType.WrongQuestionUserCustom
            item.labelText.setLaTeXText(tag.name)
            item.labelText.setTextColor(ContextCompat.getColor(context, if (isCustom) 2131099793 else 2131099921))
            item.labelText.background = ResourcesCompat.getDrawable(resources, if (isCustom) R.drawable.wrong_book_tag_bg_selected else R.drawable.wrong_book_tag_bg_unselected, null)
            // Each chip wraps its width, is 26 dp tall, and has a 6 dp end margin and an 8 dp
            // bottom margin that space chips within and between flex rows.
            val layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpNumberToPx(26)).apply {
                MarginLayoutParamsCompat.setMarginEnd(this, DimenUtils.dpToPx(6))
                bottomMargin = DimenUtils.dpToPx(8)
            }
            labelContainer.addView(item.root, layoutParams)
        }
        // Only a non-empty list reaches this line, so the section is shown here.
        binding.labelSection.visibility = if (data.isNotEmpty()) VISIBLE else GONE
    }
}
