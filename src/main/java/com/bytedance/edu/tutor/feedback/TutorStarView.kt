/*
 * An image view for one star. It starts with the grey star drawable, 3dp padding and the default
 * size. Callers can change its size, drawable or selected state later.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.setPadding
import com.edu.tutor.guix.style.dpToPx

class TutorStarView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {

    init {
        setImageResource(R.drawable.ic_star_gray)
        setPadding(3.dpToPx())
        scaleType = ScaleType.FIT_XY
        setStarSize(TutorStarDefaults.defaultSize)
    }

    fun setStarSize(size: Int) {
        // Reuses existing layout params if there are any, so a parent's params keep their type.
        // Otherwise it creates WRAP_CONTENT params. Then it sets width and height to the same
        // value, keeping the star square.
        layoutParams = (layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
            width = size
            height = size
        }
    }

    fun setStarSelected(selected: Boolean) {
        // Only sets the view's selected state. Any visible change depends on the drawable
        // responding to that state.
        isSelected = selected
    }

    fun setStarImageResource(resId: Int) {
        setImageResource(resId)
    }

}
