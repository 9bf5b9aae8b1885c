/*
 * Turns dimen resource ids supplied by subclasses into pixel values for a button's padding,
 * stroke, corner radius and icon. Each public getter calls its protected ...Res() hook and passes
 * that id, with the caller's Context, to one of two resolvers. Because the lookup happens at call
 * time, one instance can serve any Context.
 */
package com.edu.tutor.guix.button

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.StyleRes

/**
 * Tutor按钮尺寸
 */
sealed class ButtonDimens {

    @StyleRes
    abstract fun getTextAppearance(): Int

    /**
     * 水平内间距
     */
    open fun getHorizontalPadding(context: Context) = resolvePixelSize(getHorizontalPaddingRes(), context)

    /**
     * 垂直内间距
     */
    open fun getVerticalPadding(context: Context) = resolvePixelSize(getVerticalPaddingRes(), context)

    /**
     * 描边线宽
     */
    open fun getStrokeWidth(context: Context) = resolveFloatSize(getStrokeWidthRes(), context)

    /**
     * 圆角
     */
    open fun getCornerRadius(context: Context) = resolvePixelSize(getCornerRadiusRes(), context)

    /**
     * 图标大小
     */
    open fun getIconSize(context: Context) = resolvePixelSize(getIconSizeRes(), context)

    /**
     * 图标间距
     */
    open fun getIconPadding(context: Context) = resolvePixelSize(getIconPaddingRes(), context)

    @DimenRes
    protected abstract fun getHorizontalPaddingRes(): Int

    @DimenRes
    protected abstract fun getVerticalPaddingRes(): Int

    @DimenRes
    protected abstract fun getStrokeWidthRes(): Int

    @DimenRes
    protected abstract fun getCornerRadiusRes(): Int

    @DimenRes
    protected abstract fun getIconSizeRes(): Int

    @DimenRes
    protected abstract fun getIconPaddingRes(): Int

    /**
     * 取尺寸
     */
    protected fun resolvePixelSize(@DimenRes id: Int, context: Context): Int {
        // An id of 0 yields 0 without a resource lookup, so a subclass can opt out of a dimension.
        // Otherwise the value is rounded: for example, 1dp at density 2.625 gives 2.625 and
        // becomes 3. Any non-zero size becomes at least 1px.
        return if (id == 0) 0 else context.resources.getDimensionPixelSize(id)
    }

    /**
     * 取尺寸
     */
    protected fun resolveFloatSize(@DimenRes id: Int, context: Context): Float {
        // This value is not rounded, so the stroke width keeps fractional pixels such as 2.625f.
        return if (id == 0) 0f else context.resources.getDimension(id)
    }
}
