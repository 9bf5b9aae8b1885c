/*
 * After the base class hides its extra views, this variant also hides viewWeight and bottom_space
 * when they are present.
 */
package com.edu.tutor.guix.placeholder

import android.content.Context
import android.util.AttributeSet
import util.ViewUtils

class TutorWrapEmptyView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : TutorBaseEmptyView(context, attrs, defStyleAttr) {

    override fun hideExtraViews() {
        super.hideExtraViews()
        viewWeight?.let { ViewUtils.hide(it) }
        bottom_space?.let { ViewUtils.hide(it) }
    }
}
