package com.valreria.business.markdown.impl.common.utils

import android.content.res.Resources

/**
 * 提供将Number（Int/Float/Double等）类型数值从dp单位转换为px单位的扩展方法。
 *
 * 该方法通过系统的Resources.getSystem().displayMetrics.density获取当前设备的像素密度，
 * 并将dp值乘以密度值，最后加0.5f进行四舍五入，返回整数类型的像素值（Int）。
 *
 * 用法示例：
 * ```
 * val width = 100.dpToPx() // 将100dp转换为px
 * ```
 *
 * @receiver Number 需要转换的dp值
 * @return Int 转换后的像素值
 */
internal fun Number.dpToPx(): Int {
    // Adding 0.5 before truncating rounds non-negative values. For example, 10dp at density 2.625
    // gives 26.25 + 0.5, which becomes 26.
    return (this.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

internal fun Number.dpToPxFloat(): Float {
    // This is not rounded, so fractional pixels are kept.
    return (this.toFloat() * Resources.getSystem().displayMetrics.density)
}
