/*
 * Text-input variant of the shortcut bar whose only addition is returning the text shortcut layout
 * as its content.
 */
package com.bytedance.edu.tutor.solution.requestion

import android.content.Context
import android.util.AttributeSet

/**
 * Solution文本输入顶部视图
 */
class SolutionTextInputTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SolutionInputTopView(context, attrs, defStyleAttr) {

    override fun getContentLayoutId(): Int = R.layout.text_top_shortcut_view

}
