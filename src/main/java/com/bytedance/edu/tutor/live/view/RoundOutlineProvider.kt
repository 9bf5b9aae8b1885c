/*
 * Supplies a rounded-rectangle outline that follows the view's current size, so clipToOutline
 * clips its children to rounded corners.
 */
package com.bytedance.edu.tutor.live.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

// 按 View 的宽高生成指定半径的圆角矩形轮廓
class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
