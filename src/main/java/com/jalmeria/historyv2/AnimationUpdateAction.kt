/*
 * Update callback that applies each animated Int value as the layout's height, ignoring values of
 * any other type.
 */
package com.jalmeria.historyv2

import com.bytedance.edu.tutor.tools.setHeight
import com.google.android.flexbox.FlexboxLayout

/**
 * 设置布局高度
 */
internal class AnimationUpdateAction(private val layout: FlexboxLayout) : (Any) -> Unit {
    override fun invoke(param: Any) {
        if (param is Int) {
            layout.setHeight(param)
        }
    }
}
