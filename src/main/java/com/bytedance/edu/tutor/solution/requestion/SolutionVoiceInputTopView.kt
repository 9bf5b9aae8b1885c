/*
 * Voice-input variant of the shortcut bar whose only addition is returning the voice shortcut
 * layout as its content.
 */
package com.bytedance.edu.tutor.solution.requestion

import android.content.Context
import android.util.AttributeSet

/**
 * Solution语音输入顶部视图
 */
class SolutionVoiceInputTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SolutionInputTopView(context, attrs, defStyleAttr) {

    override fun getContentLayoutId(): Int = R.layout.voice_top_shortcut_view

}
