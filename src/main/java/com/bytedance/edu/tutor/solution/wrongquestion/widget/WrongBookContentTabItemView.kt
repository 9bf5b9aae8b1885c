/*
 * Draws one tab header whose selected state shows through the title's text colour and whether the
 * indicator is visible.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.solution.databinding.ViewWrongBookContentTabItemBinding

class WrongBookContentTabItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewWrongBookContentTabItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTitle(title: String, selected: Boolean) {
        binding.titleText.text = title
        setSelectedState(selected)
    }

    fun setSelectedState(selected: Boolean) {
        // The colour resource is picked by selected; an unselected tab's indicator is GONE, so it
        // takes no layout space.
        binding.titleText.setTextColor(ContextCompat.getColor(context, if (selected) 2131099920 else 2131099923))
        binding.indicator.visibility = if (selected) VISIBLE else GONE
    }
}
