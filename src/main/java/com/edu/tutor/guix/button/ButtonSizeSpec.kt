/*
 * Describes button sizes as a closed set of variants that supply dimension resource ids and
 * convert them into pixels for a given Context. Subclasses implement the id getters, and each open
 * Px getter converts one id through toPixelSize or toPixelFloat. An id of 0 means no dimension and
 * yields 0.
 */
package com.edu.tutor.guix.button

import android.content.Context
import androidx.annotation.DimenRes

sealed class ButtonSizeSpec{

    abstract fun getWidthRes(): Int
    protected abstract fun getHeightRes(): Int
    protected abstract fun getRadiusRes(): Int
    protected abstract fun getPaddingRes(): Int
    protected abstract fun getMarginRes(): Int
    protected abstract fun getSpacingRes(): Int
    protected abstract fun getGapRes(): Int

    //转换为具体的像素值
    open fun getWidthPx(context: Context): Int = toPixelSize(getHeightRes(), context)
    open fun getHeightPx(context: Context): Int = toPixelSize(getRadiusRes(), context)
    open fun getRadiusPx(context: Context): Float = toPixelFloat(getPaddingRes(), context)
    open fun getPaddingPx(context: Context): Int = toPixelSize(getMarginRes(), context)
    open fun getMarginPx(context: Context): Int = toPixelSize(getSpacingRes(), context)
    open fun getSpacingPx(context: Context): Int = toPixelSize(getGapRes(), context)

    /**
     * Rounds with getDimensionPixelSize, so a nonzero dimension is never reported as 0 px; id 0
     * returns 0 without touching resources.
     */
    protected fun toPixelSize(@DimenRes resId: Int, context: Context): Int {
        return if (resId == 0) 0 else context.resources.getDimensionPixelSize(resId)
    }

    /**
     * Returns the unrounded value, so getRadiusPx keeps fractional pixels.
     */
    protected fun toPixelFloat(@DimenRes resId: Int, context: Context): Float {
        return if (resId == 0) 0f else context.resources.getDimension(resId)
    }
}
