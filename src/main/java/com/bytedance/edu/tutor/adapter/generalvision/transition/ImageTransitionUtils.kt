/*
 * Finds where an ImageView's drawable actually appears on screen, assuming fitCenter scaling. It
 * packs that rectangle into an ImageTransitionInfo, the kind of start state the animator reads.
 */
package com.bytedance.edu.tutor.adapter.generalvision.transition

import android.graphics.Rect
import android.widget.ImageView
import com.bytedance.edu.tutor.roma.ImageTransitionInfo

/**
 * 计算图片的显示区域
 */
private fun ImageView.calculateDisplayedRect(): Rect {
    // With no drawable the result is an empty Rect, so the info is all zeros.
    val drawable = drawable ?: return Rect()
    // 图片原始尺寸
    val drawableWidth = drawable.intrinsicWidth
    val drawableHeight = drawable.intrinsicHeight
    // ImageView尺寸（减去内边距）
    val viewWidth = width - paddingLeft - paddingRight
    val viewHeight = height - paddingTop - paddingBottom

    // 计算缩放比例和位移
    val scale: Float
    val offsetX: Int
    val offsetY: Int

    // 基于fitCenter缩放逻辑
    scale = if (drawableWidth.toFloat() / drawableHeight > viewWidth.toFloat() / viewHeight) {
        // 图片更宽，宽度填满，高度缩放
        viewWidth.toFloat() / drawableWidth
    } else {
        // 图片更高，高度填满，宽度缩放
        viewHeight.toFloat() / drawableHeight
    }

    val scaledWidth = (drawableWidth * scale).toInt()
    val scaledHeight = (drawableHeight * scale).toInt()

    // 计算居中位移
    offsetX = (viewWidth - scaledWidth) / 2
    offsetY = (viewHeight - scaledHeight) / 2

    val array = intArrayOf(0, 0)
    // Screen coordinates include the status bar, which is why the animator may subtract it.
    getLocationOnScreen(array)

    return Rect(
        array[0] + offsetX + paddingLeft,
        array[1] + offsetY + paddingTop,
        array[0] + offsetX + scaledWidth + paddingLeft,  // 右边界同样加上左padding
        array[1] + offsetY + scaledHeight + paddingTop
    )
}


/**
 * 获取图片的转场参数
 */
fun ImageView.toTransitionInfo(): ImageTransitionInfo {
    val rect = calculateDisplayedRect()
    // Argument order is width, height, left, top.
    return ImageTransitionInfo(rect.width(), rect.height(), rect.left, rect.top)
}
